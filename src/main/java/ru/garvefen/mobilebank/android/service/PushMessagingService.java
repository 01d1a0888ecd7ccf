/*
 * Receives Firebase Cloud Messaging callbacks. An incoming push is offered to the MessageHandler
 * implementations from ModuleRegistry in list order. A token refresh starts
 * RegistrationIntentService, which fetches and broadcasts the current token.
 */
package ru.garvefen.mobilebank.android.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import ru.garvefen.mobilebanksdk.extensions.hooks.MessageData;
import ru.garvefen.mobilebanksdk.extensions.hooks.MessageHandler;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;

public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // the first handler that accepts the message stops the dispatch
        List<MessageHandler> handlers = ModuleRegistry.getImplementations(MessageHandler.class);
        // A new MessageData wraps the message for each handler tried; with no registered handlers,
        // nothing acts on the message.
        for (MessageHandler handler : handlers)
            if (handler.handleMessage(remoteMessage.getFrom(), new MessageData(remoteMessage))) break;
    }

    @Override
    public void onNewToken(String token) {
        // The token argument is not forwarded, because RegistrationIntentService reads the current
        // token on its own.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
