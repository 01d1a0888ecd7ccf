/*
 * Holds a list of InboxMessage entries, which is null until set.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.InboxMessage;

public class MessagesResponse extends MainResponse {

    private List<InboxMessage> messages;

    public List<InboxMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<InboxMessage> messages) {
        this.messages = messages;
    }
}
