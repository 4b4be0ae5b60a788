/*
 * Loads a channel by the url in its intent, then pages its history into messageList, which
 * GroupChatAdapter shows in a reversed vertical list so that index 0 sits at the bottom. Older
 * pages are appended at the end of the list, the top on screen, whenever the last item becomes
 * visible. Messages this user sends go in at index 0 and are scrolled to. previousMessageListQuery
 * doubles as a guard: it is null while a page is loading or once history is exhausted.
 */
package com.galvotec.app.send_bird_messaging.activities

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import com.galvotec.app.R
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.send_bird_messaging.GroupChatAdapter
import com.parse.ParseUser
import com.sendbird.android.BaseMessage
import com.sendbird.android.FileMessage
import com.sendbird.android.GroupChannel
import com.sendbird.android.PreviousMessageListQuery
import com.sendbird.android.SendBirdException
import com.sendbird.android.UserMessage
import gtd.utils.getTimedText
import gtd.utils.showAsToast
import java.io.File
import kotlinx.android.synthetic.main.activity_group_channel.*
import timber.log.Timber

/**
 * A group channel, opened by its url: its messages newest at the bottom (older pages load on
 * scrolling up), sending a text or a file, opening a file message, copying a text message.
 */
class GroupChannelActivity : BaseActivity(), GroupChatAdapter.OnItemClickListener, GroupChatAdapter.OnItemLongClickListener {

    /**
     * Null until getChannel answers, so a send before then does nothing because of the safe call.
     */
    private var channel: GroupChannel? = null
    private var previousMessageListQuery: PreviousMessageListQuery? = null
    /** Newest first; the list is laid out reversed. */
    private val messageList = mutableListOf<BaseMessage>()
    private lateinit var chatAdapter: GroupChatAdapter
    /**
     * Kept so the scroll listener can ask which item is the last one visible.
     */
    private lateinit var layoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_channel)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        chatAdapter = GroupChatAdapter(messageList, ParseUser.getCurrentUser().objectId)
        chatAdapter.itemClickListener = this
        chatAdapter.itemLongClickListener = this
        // reverseLayout true puts item 0 at the bottom, matching the newest-first order of
        // messageList.
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        recycler_group_channel_chat.layoutManager = layoutManager
        recycler_group_channel_chat.adapter = chatAdapter
        recycler_group_channel_chat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The last position is the oldest message, shown at the top. Example: with 30
                // messages, seeing position 29 asks for the next page; with none, both sides are
                // -1, but the query stays null until the channel loads.
                if (layoutManager.findLastVisibleItemPosition() == chatAdapter.itemCount - 1) {
                    loadPreviousMessages()
                }
            }
        })

        button_group_chat_send.setOnClickListener { sendUserMessage() }
        button_group_chat_upload.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_PICK_FILE)
        }

        showLoading(true)
        GroupChannel.getChannel(intent.getStringExtra(EXTRA_GROUP_CHANNEL_URL)) { groupChannel, e ->
            showLoading(false)
            if (e != null) {
                // On any error the screen closes, since there is no channel to show.
                showError(e)
                finish()
                return@getChannel
            }
            channel = groupChannel
            title = groupChannel.name
            // A fresh query starts from the newest message, and each load reaches further back.
            previousMessageListQuery = groupChannel.createPreviousMessageListQuery()
            loadPreviousMessages()
        }
    }

    /** The next older page, added above the messages shown; a page with no messages ends the loading. */
    private fun loadPreviousMessages() {
        // A null query means a page is already loading or history is exhausted, so repeated scroll
        // events ask for nothing more.
        val query = previousMessageListQuery ?: return
        // Only one page is asked for at a time.
        previousMessageListQuery = null
        // Asks for up to MESSAGE_PAGE_SIZE (30) messages older than those already loaded.
        query.load(MESSAGE_PAGE_SIZE, true) { messages, e ->
            if (e != null) {
                showError(e)
                // Restoring the query lets the next scroll retry the same page.
                previousMessageListQuery = query
                return@load
            }
            Timber.i("loadPreviousMessages size = %s", messages.size)
            // Example: with 30 shown and a page of 30 arriving, start is 30 and rows 30 to 59 are
            // inserted above the older rows on screen.
            val start = messageList.size
            messageList.addAll(messages)
            chatAdapter.notifyItemRangeInserted(start, messages.size)
            if (messages.isNotEmpty()) previousMessageListQuery = query
        }
    }

    private fun sendUserMessage() {
        val text = edittext_group_chat_message.getTimedText()
        if (text.isEmpty()) return
        channel?.sendUserMessage(text) { message, e ->
            if (e != null) {
                showError(e)
                return@sendUserMessage
            }
            // The field is cleared only after the service accepts the message, so a failed send
            // keeps the text for another try.
            edittext_group_chat_message.setText("")
            addSentMessage(message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Requires RESULT_OK and a uri, so a cancelled pick sends nothing.
        if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK && uri != null) {
            sendFileMessage(uri)
        }
    }

    /** The picked content is copied into the cache, which the file provider shares, and sent. */
    private fun sendFileMessage(uri: Uri) {
        // Starts from the last path segment, or "file" if there is none, and takes the provider's
        // display name when the query returns a row.
        var name = uri.lastPathSegment ?: "file"
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) name = it.getString(0)
        }
        val type = contentResolver.getType(uri) ?: "application/octet-stream"
        // The time prefix keeps two picks with the same name from overwriting each other's copy.
        val file = File(cacheDir, "${System.currentTimeMillis()}_$name")
        // use closes both streams even if copying throws.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        // The size passed is the copy's length, narrowed to Int.
        channel?.sendFileMessage(file, name, type, file.length().toInt(), "") { message, e ->
            if (e != null) {
                showError(e)
                return@sendFileMessage
            }
            addSentMessage(message)
        }
    }

    private fun addSentMessage(message: BaseMessage) {
        // Index 0 is the newest message and sits at the bottom, so scrolling to 0 shows the one
        // just sent.
        messageList.add(0, message)
        chatAdapter.notifyItemInserted(0)
        recycler_group_channel_chat.scrollToPosition(0)
    }

    override fun onUserMessageItemClick(message: UserMessage) {
        // A text message has nothing to open.
    }

    /** Opens the file, image or video with the app the device has for its type. */
    override fun onFileMessageItemClick(message: FileMessage) {
        var uri = Uri.parse(message.url)
        // A file: uri cannot be handed to other apps on newer Android versions, so it is turned
        // into a content: uri through the app's file provider, and the grant flag below gives read
        // access to it.
        if (uri.scheme == "file") {
            uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(uri.path))
        }
        // Any failure, such as no app for the type, is logged and shown as a toast.
        try {
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, message.type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        } catch (e: Exception) {
            Timber.e(e, "onFileMessageItemClick")
            getString(R.string.group_channel_activity_no_app_toast_message).showAsToast()
        }
    }

    /** Offers to copy the text of the long-pressed message. */
    override fun onUserMessageItemLongClick(message: UserMessage, position: Int) {
        // The dialog has one item; choosing it copies the text under the label "message" and
        // confirms with a toast.
        AlertDialog.Builder(this)
                .setItems(arrayOf(getString(R.string.group_channel_activity_copy_message))) { _, _ ->
                    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                            .setPrimaryClip(ClipData.newPlainText("message", message.message))
                    getString(R.string.group_channel_activity_message_copied_toast_message).showAsToast()
                }
                .show()
    }

    private fun showError(e: SendBirdException) {
        "${e.code}: ${e.message}".showAsToast()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Callers put the channel url under this key, and onCreate reads it back.
         */
        const val EXTRA_GROUP_CHANNEL_URL = "GROUP_CHANNEL_URL"
        private const val REQUEST_PICK_FILE = 1
        private const val MESSAGE_PAGE_SIZE = 30
    }
}
