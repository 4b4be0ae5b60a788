// Stand-in for the SendBird chat SDK (not served here): in-process, written from the app's calls
package com.sendbird.android;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SendBird {

    public interface ConnectHandler {
        void onConnected(User user, SendBirdException e);
    }

    public interface UserInfoUpdateHandler {
        void onUpdated(SendBirdException e);
    }

    /** Every user who has connected, in the order of their first connection. */
    static final Map<String, User> users = new LinkedHashMap<>();
    static User currentUser;

    private SendBird() {
    }

    /** Connects as the user with this id, who is added to the users at the first connection. */
    public static void connect(String userId, ConnectHandler handler) {
        // Needs no SendBird.init and reaches no server, unlike the SDK; any non-empty id connects,
        // becoming a new user on first use.
        if (userId == null || userId.isEmpty()) {
            SendBirdException e = new SendBirdException("A user id is needed to connect", SendBirdException.INVALID_PARAMETER);
            post(() -> handler.onConnected(null, e));
            return;
        }
        currentUser = users.get(userId);
        if (currentUser == null) {
            currentUser = new User(userId);
            users.put(userId, currentUser);
        }
        User user = currentUser;
        post(() -> handler.onConnected(user, null));
    }

    public static void updateCurrentUserInfo(String nickname, String profileUrl, UserInfoUpdateHandler handler) {
        try {
            checkConnected();
            currentUser.nickname = nickname;
            currentUser.profileUrl = profileUrl;
            post(() -> handler.onUpdated(null));
        } catch (SendBirdException e) {
            post(() -> handler.onUpdated(e));
        }
    }

    public static UserListQuery createUserListQuery() {
        return new UserListQuery();
    }

    static void checkConnected() throws SendBirdException {
        if (currentUser == null) {
            throw new SendBirdException("Connect before using the chat", SendBirdException.NOT_CONNECTED);
        }
    }

    /** Handlers are answered later on the main thread, as from a server. */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
