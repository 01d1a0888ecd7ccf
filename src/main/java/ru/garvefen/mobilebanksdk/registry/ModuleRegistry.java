package ru.garvefen.mobilebanksdk.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.config.ModuleProperties;

/**
 * The app's modules, created once from the class names listed under "modules" in
 * module.properties, and looked up by the type (interface or class) they implement. Lookups keep
 * the order of that list.
 */
public final class ModuleRegistry {

    private static List<Object> modules;

    private ModuleRegistry() {
    }

    /**
     * Creates every listed module on first use through its no-argument constructor. A name that
     * is not a class that can be created stops startup, since the app is configured wrongly.
     */
    private static synchronized List<Object> getRegistered() {
        if (modules == null) {
            List<Object> created = new ArrayList<>();
            String[] names = ModuleProperties.getModules();
            if (names != null) {
                for (String name : names) {
                    // The properties reader does not trim items, so "a, b" gives " b".
                    String className = name.trim();
                    if (className.isEmpty()) {
                        continue;
                    }
                    try {
                        created.add(Class.forName(className).getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Module " + className + " cannot be created", e);
                    }
                }
            }
            modules = Collections.unmodifiableList(created);
        }
        return modules;
    }

    /**
     * Every module of the type, in list order, as a new list the caller may sort or change.
     */
    public static <T> List<T> getAll(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object module : getRegistered()) {
            if (type.isInstance(module)) {
                result.add(type.cast(module));
            }
        }
        return result;
    }

    /**
     * The first module of the type, or null if there is none.
     */
    public static <T> T get(Class<T> type) {
        for (Object module : getRegistered()) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    public static <T> T getModule(Class<T> type) {
        return get(type);
    }

    public static <T> T findModuleByType(Class<T> type) {
        return get(type);
    }

    public static <T> List<T> getModules(Class<T> type) {
        return getAll(type);
    }

    public static <T> List<T> getModulesOf(Class<T> type) {
        return getAll(type);
    }

    public static <T> List<T> getImplementations(Class<T> type) {
        return getAll(type);
    }

    public static <T> List<T> getInstances(Class<T> type) {
        return getAll(type);
    }
}
