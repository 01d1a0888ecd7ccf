/*
 * Answers whether any of a set of access attribute strings is present, either for a given owner or
 * for the current session. The session check looks in the capabilities list first and then in the
 * session manager's list. Every public check goes through one private matcher, which treats null
 * or empty input as no match.
 */
package ru.garvefen.mobilebanksdk.support;

import java.util.List;

import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.capabilities.Capabilities;
import ru.garvefen.mobilebanksdk.model2.AccessOwner;

public class AccessChecker {

    /**
     * True only when none of the given attributes appears in either session list, so calling it
     * with no attributes returns true.
     */
    public static boolean lacksAllAttributes(String... attributes) {
        return !sessionHasAnyAttribute(attributes);
    }

    private static boolean containsAnyAttribute(List<String> accessAttributes, String... checkableAttributes) {
        if (checkableAttributes != null && accessAttributes != null && !accessAttributes.isEmpty()) {
            for (String attribute : checkableAttributes) {
                if (accessAttributes.contains(attribute))
                    return true;
            }
        }
        return false;
    }

    public static boolean ownerHasAnyAttribute(AccessOwner owner, String... checkableAttributes) {
        return containsAnyAttribute(owner.getAccessAttributes(), checkableAttributes);
    }

    public static boolean sessionHasAnyAttribute(String... checkableAttributes) {
        return containsAnyAttribute(Capabilities.getInstance().getAccessAttributes(), checkableAttributes)
                || containsAnyAttribute(
                    SessionManager.getInstance().getAccessAttributes(), checkableAttributes);
    }
}
