package ru.garvefen.mobilebanksdk.api.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.std.StringDeserializer;

import java.io.IOException;

/**
 * String deserializer of the shared JsonMapper: reads strings as Jackson's own deserializer does,
 * except that a JSON null reads as an empty string, so string fields are never null after parsing.
 */
public class NonNullStringDeserializer extends JsonDeserializer<String> {

    @Override
    public String deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        String value = StringDeserializer.instance.deserialize(parser, context);
        return value == null ? "" : value;
    }

    @Override
    public String getNullValue(DeserializationContext context) {
        return "";
    }
}
