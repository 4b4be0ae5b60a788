// Stand-in for the SendBird chat SDK (not served here): pages through the connected users, written from the app's calls
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

public class UserListQuery {

    public interface UserListQueryResultHandler {
        void onResult(List<User> users, SendBirdException e);
    }

    private int limit = 20;
    private int next;

    UserListQuery() {
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** The next page of users; the page after the last one is empty. */
    public void next(UserListQueryResultHandler handler) {
        try {
            SendBird.checkConnected();
            List<User> all = new ArrayList<>(SendBird.users.values());
            List<User> page = new ArrayList<>(all.subList(Math.min(next, all.size()), Math.min(next + limit, all.size())));
            next += page.size();
            SendBird.post(() -> handler.onResult(page, null));
        } catch (SendBirdException e) {
            SendBird.post(() -> handler.onResult(null, e));
        }
    }
}
