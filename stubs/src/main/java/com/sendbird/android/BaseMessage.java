// Stand-in for the SendBird chat SDK (not served here): a message in a channel, written from the app's calls
package com.sendbird.android;

public abstract class BaseMessage {

    private final User sender;

    BaseMessage(User sender) {
        this.sender = sender;
    }

    public User getSender() {
        return sender;
    }
}
