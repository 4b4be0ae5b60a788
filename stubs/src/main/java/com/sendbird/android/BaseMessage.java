// Stand-in for the SendBird chat SDK (not served here): a message in a channel, written from the app's calls
package com.sendbird.android;

public abstract class BaseMessage {

    private static long lastMessageId;

    private final long messageId = ++lastMessageId;
    private final long createdAt = System.currentTimeMillis();
    private final User sender;

    BaseMessage(User sender) {
        this.sender = sender;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public User getSender() {
        return sender;
    }
}
