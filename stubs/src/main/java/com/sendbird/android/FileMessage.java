// Stand-in for the SendBird chat SDK (not served here): a file message whose url is the sent file's, written from the app's calls
package com.sendbird.android;

public class FileMessage extends BaseMessage {

    private final String url;
    private final String name;
    private final String type;

    FileMessage(User sender, String url, String name, String type) {
        super(sender);
        this.url = url;
        this.name = name;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
