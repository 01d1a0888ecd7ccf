package ru.garvefen.mobilebanksdk.extensions.hooks;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * The payload of one push message as handed to MessageHandler implementations: its key-value
 * data (keys such as "pid", "body" and "sound").
 */
public class MessageData {
    private final Map<String, String> data;

    public MessageData(RemoteMessage message) {
        this.data = message.getData();
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
