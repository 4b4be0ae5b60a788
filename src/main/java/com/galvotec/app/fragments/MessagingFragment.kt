/*
 * Shows the signed-in user's chat channels in a RecyclerView, and the menu starts a new one. On
 * each resume the list is emptied and a fresh query is created. loadChannels then fetches page
 * after page, appending each to channelList, until the service returns an empty page or an error.
 * Only answers to the query held in channelListQuery count, and the inner adapter reads
 * channelList directly.
 */
package com.galvotec.app.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galvotec.app.R
import com.galvotec.app.base.App
import com.galvotec.app.send_bird_messaging.activities.CreateGroupChannelActivity
import com.galvotec.app.send_bird_messaging.activities.GroupChannelActivity
import com.sendbird.android.FileMessage
import com.sendbird.android.GroupChannel
import com.sendbird.android.GroupChannelListQuery
import com.sendbird.android.UserMessage
import gtd.utils.showAsToast
import gtd.utils.visible
import kotlinx.android.synthetic.main.fragment_messaging.view.*
import timber.log.Timber

/**
 * The chat entry: the current user's group channels, each opening its GroupChannelActivity, and a
 * menu item for a new channel through CreateGroupChannelActivity.
 */
class MessagingFragment : BaseFragment() {

    /**
     * Shared by the paging loop and the adapter, which reads its size and items on every layout.
     */
    private val channelList = mutableListOf<GroupChannel>()
    /**
     * Created with the fragment, not the view, so the same adapter is set on each new view from
     * onCreateView.
     */
    private val channelAdapter = GroupChannelListAdapter()
    /**
     * Null until the first resume; each resume replaces it, which turns the callbacks of any
     * earlier query into no-ops.
     */
    private var channelListQuery: GroupChannelListQuery? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("onCreate")
        App.getInstance().component.inject(this)
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the create-channel item never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.i("onCreateView")
        val rootView = inflater.inflate(R.layout.fragment_messaging, container, false)
        rootView.recycler_group_channel_list.adapter = channelAdapter
        return rootView
    }

    override fun onResume() {
        super.onResume()
        activity?.title = getString(R.string.messaging_fragment_title)
        // Reloaded on every return, so a channel created meanwhile is listed.
        channelList.clear()
        // The adapter is told at once, so it never binds a position past the cleared list.
        channelAdapter.notifyDataSetChanged()
        showLoading(true)
        channelListQuery = GroupChannel.createMyGroupChannelListQuery()
        // The !! holds, since the field was set on the line before.
        loadChannels(channelListQuery!!)
    }

    /** Adds the query's pages until an empty one. */
    private fun loadChannels(query: GroupChannelListQuery) {
        // The callback runs later and may come after the view is gone, hence the safe call on view
        // below.
        query.next { channels, e ->
            // An answer to the query of an earlier resume is dropped.
            if (query != channelListQuery) return@next
            if (e != null) {
                // On an error, the pages already loaded stay listed and paging stops.
                showLoading(false)
                "${e.code}: ${e.message}".showAsToast()
                return@next
            }
            // Example: pages of 20, 20 and 0 channels take three calls; after the third,
            // channelList holds 40 and visible gets false.
            channelList.addAll(channels)
            channelAdapter.notifyDataSetChanged()
            if (channels.isNotEmpty()) {
                // Each further page is asked for only after the previous one has been added.
                loadChannels(query)
            } else {
                showLoading(false)
                // Emptiness is judged once paging ends, over all pages together.
                view?.messaging_empty_text?.visible(channelList.isEmpty())
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.menu_messaging, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menu_messaging_create_channel) {
            startActivity(Intent(activity, CreateGroupChannelActivity::class.java))
        }
        // The base handler still runs, and its result is returned, even for the create item.
        return super.onOptionsItemSelected(item)
    }

    private inner class GroupChannelListAdapter : RecyclerView.Adapter<GroupChannelListAdapter.GroupChannelHolder>() {

        override fun getItemCount() = channelList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                GroupChannelHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_group_channel, parent, false))

        /**
         * Positions index channelList directly, so every change to it must be followed by a notify
         * call.
         */
        override fun onBindViewHolder(holder: GroupChannelHolder, position: Int) = holder.bind(channelList[position])

        inner class GroupChannelHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val nameText = view.findViewById<TextView>(R.id.text_group_channel_name)!!
            private val lastMessageText = view.findViewById<TextView>(R.id.text_group_channel_last_message)!!

            fun bind(channel: GroupChannel) {
                nameText.text = channel.name
                val lastMessage = channel.lastMessage
                // A text message shows its text and a file message its name; any other kind, or no
                // last message at all, shows nothing.
                lastMessageText.text = when (lastMessage) {
                    is UserMessage -> lastMessage.message
                    is FileMessage -> lastMessage.name
                    else -> ""
                }
                // The listener is replaced on each bind, so a recycled row opens the channel it
                // now shows.
                itemView.setOnClickListener {
                    startActivity(Intent(activity, GroupChannelActivity::class.java)
                            .putExtra(GroupChannelActivity.EXTRA_GROUP_CHANNEL_URL, channel.url))
                }
            }
        }
    }
}
