/*
 * Configures a Jackson ObjectMapper for lenient reading and compact writing, and offers static
 * shortcuts that each build a new, fully configured mapper per call. Reading skips unknown
 * properties and invalid subtype ids, accepts a lone value where an array is expected, and routes
 * String and SourceType through custom deserializers. Writing leaves out null fields. Failures in
 * the helpers come back as null instead of exceptions.
 */
package ru.garvefen.mobilebanksdk.model2;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;

import ru.garvefen.mobilebanksdk.dto.response.CommonResponse;
import ru.garvefen.mobilebanksdk.support.SourceType;

public class JsonMapper extends ObjectMapper {

    public JsonMapper() {
        applyDefaults();
    }

    /**
     * Runs from the constructor, so every instance gets the same settings; with
     * ACCEPT_SINGLE_VALUE_AS_ARRAY, for example, "tags":"x" fills a List field as ["x"].
     */
    private void applyDefaults() {
        configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        setSerializationInclusion(JsonInclude.Include.NON_NULL);

        SimpleModule module = new SimpleModule("NonNullModule");
        module.addDeserializer(String.class, new ru.garvefen.mobilebanksdk.api.json.NonNullStringDeserializer());
        module.addDeserializer(SourceType.class, new SourceType.SourceTypeDeserializer());
        registerModule(module);
    }

    public static JsonMapper createMapper() {
        return new JsonMapper();
    }

    // The names the callers use for createMapper(); each one also builds a fresh instance.
    public static JsonMapper create() {
        return createMapper();
    }

    public static JsonMapper getMapper() {
        return createMapper();
    }

    public static JsonMapper getObjectMapper() {
        return createMapper();
    }

    public static JsonMapper getInstance() {
        return createMapper();
    }

    /**
     * A null string returns null without parsing; parse and mapping errors are swallowed and also
     * give null, so callers cannot tell bad input from a JSON null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) return null;
        try {
            return createMapper().readValue(json, clazz);
        } catch (IOException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        try {
            return createMapper().writeValueAsString(value);
        } catch (JsonProcessingException e) {
            return null;
        }
    }

    /**
     * Copies by writing to JSON and reading back as the runtime class; a null argument or any
     * failure returns null, and fields the mapping skips are not carried over.
     */
    public <T extends CommonResponse> T deepCopy(T object) {
        try {
            return (T) readValue(writeValueAsString(object), object.getClass());
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Same as deepCopy.
     */
    public <T extends CommonResponse> T copy(T object) {
        return deepCopy(object);
    }
}
