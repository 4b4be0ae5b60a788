// Stand-in for the SendBird chat SDK (not served here): a text message, written from the app's calls
package com.sendbird.android;

public class UserMessage extends BaseMessage {

    private final String message;

    UserMessage(User sender, String message) {
        super(sender);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
