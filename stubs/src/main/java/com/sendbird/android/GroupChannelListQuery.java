// Stand-in for the SendBird chat SDK (not served here): pages through the current user's group channels, written from the app's calls
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

public class GroupChannelListQuery {

    public interface GroupChannelListQueryResultHandler {
        void onResult(List<GroupChannel> channels, SendBirdException e);
    }

    private static final int LIMIT = 20;
    private int next;

    GroupChannelListQuery() {
    }

    /** The next page of the channels the current user is a member of; the page after the last one is empty. */
    public void next(GroupChannelListQueryResultHandler handler) {
        try {
            SendBird.checkConnected();
            List<GroupChannel> mine = new ArrayList<>();
            for (GroupChannel channel : GroupChannel.channels) {
                if (channel.members.contains(SendBird.currentUser)) {
                    mine.add(channel);
                }
            }
            List<GroupChannel> page = new ArrayList<>(mine.subList(Math.min(next, mine.size()), Math.min(next + LIMIT, mine.size())));
            next += page.size();
            SendBird.post(() -> handler.onResult(page, null));
        } catch (SendBirdException e) {
            SendBird.post(() -> handler.onResult(null, e));
        }
    }
}
