// Stand-in for the SendBird chat SDK (not served here): its error, written from the app's calls
package com.sendbird.android;

public class SendBirdException extends Exception {

    static final int INVALID_PARAMETER = 400;
    static final int NOT_CONNECTED = 401;
    static final int NOT_FOUND = 404;

    private final int code;

    SendBirdException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
