// Stand-in for the SendBird chat SDK (not served here): pages back through a channel's messages, written from the app's calls
package com.sendbird.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviousMessageListQuery {

    public interface MessageListQueryResult {
        void onResult(List<BaseMessage> messages, SendBirdException e);
    }

    private final List<BaseMessage> messages;
    /** Messages sent after the query was made are not in it. */
    private int end;

    PreviousMessageListQuery(List<BaseMessage> messages) {
        this.messages = messages;
        end = messages.size();
    }

    /** The next older page, oldest first, or newest first when reverse. */
    public void load(int limit, boolean reverse, MessageListQueryResult handler) {
        try {
            SendBird.checkConnected();
            int start = Math.max(0, end - limit);
            List<BaseMessage> page = new ArrayList<>(messages.subList(start, end));
            end = start;
            if (reverse) {
                Collections.reverse(page);
            }
            SendBird.post(() -> handler.onResult(page, null));
        } catch (SendBirdException e) {
            SendBird.post(() -> handler.onResult(null, e));
        }
    }
}
