// Stand-in for the SendBird chat SDK (not served here): a chat user, written from the app's calls
package com.sendbird.android;

public class User {

    private final String userId;
    String nickname = "";
    String profileUrl = "";

    User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileUrl() {
        return profileUrl;
    }
}
