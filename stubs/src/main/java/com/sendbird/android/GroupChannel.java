// Stand-in for the SendBird chat SDK (not served here): a group channel kept in process, written from the app's calls
package com.sendbird.android;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupChannel {

    public interface GroupChannelCreateHandler {
        void onResult(GroupChannel channel, SendBirdException e);
    }

    public interface GroupChannelGetHandler {
        void onResult(GroupChannel channel, SendBirdException e);
    }

    public interface SendUserMessageHandler {
        void onSent(UserMessage message, SendBirdException e);
    }

    public interface SendFileMessageHandler {
        void onSent(FileMessage message, SendBirdException e);
    }

    /** Every channel, in the order it was created. */
    static final List<GroupChannel> channels = new ArrayList<>();

    private final String url = "group_channel_" + (channels.size() + 1);
    private final String name;
    private final boolean distinct;
    final List<User> members;
    final List<BaseMessage> messages = new ArrayList<>();

    private GroupChannel(List<User> members, boolean distinct) {
        this.members = members;
        this.distinct = distinct;
        StringBuilder name = new StringBuilder();
        for (User member : members) {
            name.append(name.length() == 0 ? "" : ", ").append(member.getNickname());
        }
        this.name = name.toString();
    }

    /**
     * Creates a channel of the current user and these users, named after its members; a distinct
     * one is reused when a distinct channel of exactly those members exists.
     */
    public static void createChannelWithUserIds(List<String> userIds, boolean distinct, GroupChannelCreateHandler handler) {
        try {
            SendBird.checkConnected();
            Set<User> members = new LinkedHashSet<>();
            members.add(SendBird.currentUser);
            for (String userId : userIds) {
                User user = SendBird.users.get(userId);
                if (user == null) {
                    throw new SendBirdException("No user " + userId, SendBirdException.NOT_FOUND);
                }
                members.add(user);
            }
            GroupChannel channel = null;
            for (GroupChannel existing : channels) {
                if (distinct && existing.distinct && new LinkedHashSet<>(existing.members).equals(members)) {
                    channel = existing;
                }
            }
            if (channel == null) {
                channel = new GroupChannel(new ArrayList<>(members), distinct);
                channels.add(channel);
            }
            GroupChannel created = channel;
            SendBird.post(() -> handler.onResult(created, null));
        } catch (SendBirdException e) {
            SendBird.post(() -> handler.onResult(null, e));
        }
    }

    public static void getChannel(String url, GroupChannelGetHandler handler) {
        try {
            SendBird.checkConnected();
            GroupChannel channel = null;
            for (GroupChannel existing : channels) {
                if (existing.url.equals(url)) {
                    channel = existing;
                }
            }
            if (channel == null) {
                throw new SendBirdException("No channel " + url, SendBirdException.NOT_FOUND);
            }
            GroupChannel found = channel;
            SendBird.post(() -> handler.onResult(found, null));
        } catch (SendBirdException e) {
            SendBird.post(() -> handler.onResult(null, e));
        }
    }

    public static GroupChannelListQuery createMyGroupChannelListQuery() {
        return new GroupChannelListQuery();
    }

    public void sendUserMessage(String message, SendUserMessageHandler handler) {
        try {
            SendBird.checkConnected();
            UserMessage sent = new UserMessage(SendBird.currentUser, message);
            messages.add(sent);
            SendBird.post(() -> handler.onSent(sent, null));
        } catch (SendBirdException e) {
            SendBird.post(() -> handler.onSent(null, e));
        }
    }

    /** The message's url is the file's own; size and data are not kept. */
    public void sendFileMessage(File file, String name, String type, int size, String data, SendFileMessageHandler handler) {
        try {
            SendBird.checkConnected();
            FileMessage sent = new FileMessage(SendBird.currentUser, Uri.fromFile(file).toString(), name, type);
            messages.add(sent);
            SendBird.post(() -> handler.onSent(sent, null));
        } catch (SendBirdException e) {
            SendBird.post(() -> handler.onSent(null, e));
        }
    }

    public PreviousMessageListQuery createPreviousMessageListQuery() {
        return new PreviousMessageListQuery(messages);
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public List<User> getMembers() {
        return members;
    }

    public BaseMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
