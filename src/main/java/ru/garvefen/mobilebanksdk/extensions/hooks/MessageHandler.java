package ru.garvefen.mobilebanksdk.extensions.hooks;

/**
 * Module hook for incoming push messages. The push service offers each message to the registered
 * implementations in turn; the first one that returns true has handled it and stops the dispatch.
 */
public interface MessageHandler {
    boolean handleMessage(String command, MessageData params);
}
