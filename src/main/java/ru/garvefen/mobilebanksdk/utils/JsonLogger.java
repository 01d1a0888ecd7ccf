/*
 * Writes an object to the verbose log as indented JSON. The object is first turned into a tree. If
 * the tree has a payload field, its text is parsed as JSON, logged on its own as Data and then
 * removed, and the remaining fields are logged as Payload. Long strings are split across several
 * log calls.
 */
package ru.garvefen.mobilebanksdk.utils;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import ru.garvefen.mobilebanksdk.model2.JsonMapper;

public class JsonLogger {
    public static void log(String tag, Object object) {
        // Convert whole message to json tree.
        ObjectMapper objectMapper = JsonMapper.getObjectMapper();
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
        JsonNode node = objectMapper.valueToTree(object);

        // Log the embedded "payload" JSON string as "Data", then drop it from the tree.
        ObjectNode objectNode = (ObjectNode) node;
        if (node.get("payload") != null) {
            try {
                // The payload holds JSON as text, so it is parsed and written out again to get
                // indented output. If the text fails to parse, no Data line is written, but the
                // field is still removed below.
                String logValue = "Data: " + objectMapper.writeValueAsString(objectMapper.readTree(node.get("payload").textValue()));
                logChunked(tag, logValue);
            } catch (IOException e) {
            }
            objectNode.remove("payload");
        }

        // Log the rest of the message.
        try {
            String logValue = "Payload: " + objectMapper.writeValueAsString(objectNode);
            logChunked(tag, logValue);
        } catch (JsonProcessingException e) {
        }
    }

    /**
     * Logs in slices of at most 2000 characters through recursion, e.g. a 4500-character message
     * becomes lines of 2000, 2000 and 500. Being synchronized keeps the slices of one message from
     * mixing with those of concurrent callers.
     */
    private synchronized  static void logChunked(String tag, String message) {
        int maxLogSize = 2000;

        if (message.length() > maxLogSize) {
            Log.v(tag, message.substring(0, maxLogSize));
            logChunked(tag, message.substring(maxLogSize));
        } else {
            Log.v(tag, message);
        }
    }
}
