/*
 * Maps each message of a list the caller owns to one of eight row kinds and binds it.
 * getItemViewType picks the kind from the message class, the MIME type of a file message, and
 * whether the sender's user id equals myUserId. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder casts the message to the class that kind implies. Rows for other users
 * extend OtherMessageHolder to show the sender's nickname. Clicks and long clicks go to the
 * listeners set on the adapter, which are read each time a row binds.
 */
package com.galvotec.app.send_bird_messaging

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galvotec.app.R
import com.sendbird.android.BaseMessage
import com.sendbird.android.FileMessage
import com.sendbird.android.UserMessage
import gtd.utils.setImageUsingPicasso

/**
 * Shows a channel's messages, each in the row of its kind: sent by the current user or by another,
 * and a text, an image, a video or any other file.
 */
class GroupChatAdapter(private val messageList: List<BaseMessage>, private val myUserId: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * With no listener set, rows get no click handling from this adapter.
     */
    interface OnItemClickListener {
        fun onUserMessageItemClick(message: UserMessage)
        fun onFileMessageItemClick(message: FileMessage)
    }

    /**
     * Only text messages report long presses; position is the adapter position at the time the row
     * was bound.
     */
    interface OnItemLongClickListener {
        fun onUserMessageItemLongClick(message: UserMessage, position: Int)
    }

    /**
     * Read at each bind, so setting it after rows are bound reaches them only when they bind
     * again.
     */
    var itemClickListener: OnItemClickListener? = null
    var itemLongClickListener: OnItemLongClickListener? = null

    /**
     * The list is read, not copied, so its owner must notify this adapter after changing it.
     */
    override fun getItemCount() = messageList.size

    override fun getItemViewType(position: Int): Int {
        val message = messageList[position]
        // A message counts as the current user's only when its sender's user id equals myUserId
        // exactly.
        val mine = message.sender.userId == myUserId
        // Example: an image/png file from another user gives 23, a video/mp4 file of mine gives
        // 24, and an application/pdf file from another gives 21.
        return when {
            message is UserMessage -> if (mine) VIEW_TYPE_USER_MESSAGE_ME else VIEW_TYPE_USER_MESSAGE_OTHER
            (message as FileMessage).type.startsWith("image") -> if (mine) VIEW_TYPE_FILE_MESSAGE_IMAGE_ME else VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER
            // The cast on the line above already made message a FileMessage here, so type is read
            // without another cast.
            message.type.startsWith("video") -> if (mine) VIEW_TYPE_FILE_MESSAGE_VIDEO_ME else VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER
            else -> if (mine) VIEW_TYPE_FILE_MESSAGE_ME else VIEW_TYPE_FILE_MESSAGE_OTHER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The else branch takes 21 and any unknown value, so every view type gets a holder.
        return when (viewType) {
            VIEW_TYPE_USER_MESSAGE_ME -> MyUserMessageHolder(inflater.inflate(R.layout.item_group_chat_user_me, parent, false))
            VIEW_TYPE_USER_MESSAGE_OTHER -> OtherUserMessageHolder(inflater.inflate(R.layout.item_group_chat_user_other, parent, false))
            VIEW_TYPE_FILE_MESSAGE_IMAGE_ME -> MyImageFileMessageHolder(inflater.inflate(R.layout.item_group_chat_image_me, parent, false))
            VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER -> OtherImageFileMessageHolder(inflater.inflate(R.layout.item_group_chat_image_other, parent, false))
            VIEW_TYPE_FILE_MESSAGE_VIDEO_ME -> MyVideoFileMessageHolder(inflater.inflate(R.layout.item_group_chat_video_me, parent, false))
            VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER -> OtherVideoFileMessageHolder(inflater.inflate(R.layout.item_group_chat_video_other, parent, false))
            VIEW_TYPE_FILE_MESSAGE_ME -> MyFileMessageHolder(inflater.inflate(R.layout.item_group_chat_file_me, parent, false))
            else -> OtherFileMessageHolder(inflater.inflate(R.layout.item_group_chat_file_other, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messageList[position]
        // Each holder class stands for one view type, so each cast matches the class that
        // getItemViewType checked.
        when (holder) {
            is MyUserMessageHolder -> holder.bind(message as UserMessage, position)
            is OtherUserMessageHolder -> holder.bind(message as UserMessage, position)
            is MyImageFileMessageHolder -> holder.bind(message as FileMessage)
            is OtherImageFileMessageHolder -> holder.bind(message as FileMessage)
            is MyVideoFileMessageHolder -> holder.bind(message as FileMessage)
            is OtherVideoFileMessageHolder -> holder.bind(message as FileMessage)
            is MyFileMessageHolder -> holder.bind(message as FileMessage)
            is OtherFileMessageHolder -> holder.bind(message as FileMessage)
        }
    }

    /** Another user's row names its sender above the message. */
    private open class OtherMessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout without this id fail when the holder is created, not when it is
         * bound.
         */
        private val nicknameText = view.findViewById<TextView>(R.id.text_group_chat_nickname)!!

        /**
         * Each subclass bind calls this before filling in its own views.
         */
        fun bindSender(message: BaseMessage) {
            nicknameText.text = message.sender.nickname
        }
    }

    private inner class MyUserMessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val messageText = view.findViewById<TextView>(R.id.text_group_chat_message)!!

        fun bind(message: UserMessage, position: Int) {
            messageText.text = message.message
            // A new listener object is built from this message and the current adapter listener on
            // every bind, so a recycled row acts on the message it now shows.
            itemClickListener?.let { itemView.setOnClickListener(MyUserMessageClickListener(it, message)) }
            itemLongClickListener?.let { itemView.setOnLongClickListener(MyUserMessageLongClickListener(it, message, position)) }
        }
    }

    /**
     * Inner as well as a subclass of OtherMessageHolder, so it has both the nickname view and
     * access to the adapter's listeners.
     */
    private inner class OtherUserMessageHolder(view: View) : OtherMessageHolder(view) {
        private val messageText = view.findViewById<TextView>(R.id.text_group_chat_message)!!

        fun bind(message: UserMessage, position: Int) {
            bindSender(message)
            messageText.text = message.message
            itemClickListener?.let { itemView.setOnClickListener(OtherUserMessageClickListener(it, message)) }
            itemLongClickListener?.let { itemView.setOnLongClickListener(OtherUserMessageLongClickListener(it, message, position)) }
        }
    }

    /**
     * Image rows load the picture from the message url rather than showing the file name.
     */
    private inner class MyImageFileMessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image = view.findViewById<ImageView>(R.id.image_group_chat_file)!!

        fun bind(message: FileMessage) {
            image.setImageUsingPicasso(message.url)
            itemClickListener?.let { itemView.setOnClickListener(MyImageFileMessageClickListener(it, message)) }
        }
    }

    private inner class OtherImageFileMessageHolder(view: View) : OtherMessageHolder(view) {
        private val image = view.findViewById<ImageView>(R.id.image_group_chat_file)!!

        fun bind(message: FileMessage) {
            bindSender(message)
            image.setImageUsingPicasso(message.url)
            itemClickListener?.let { itemView.setOnClickListener(OtherImageFileMessageClickListener(it, message)) }
        }
    }

    /**
     * Video rows show the file name, as plain file rows do; only the layout differs.
     */
    private inner class MyVideoFileMessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val fileNameText = view.findViewById<TextView>(R.id.text_group_chat_file_name)!!

        fun bind(message: FileMessage) {
            fileNameText.text = message.name
            itemClickListener?.let { itemView.setOnClickListener(MyVideoFileMessageClickListener(it, message)) }
        }
    }

    private inner class OtherVideoFileMessageHolder(view: View) : OtherMessageHolder(view) {
        private val fileNameText = view.findViewById<TextView>(R.id.text_group_chat_file_name)!!

        fun bind(message: FileMessage) {
            bindSender(message)
            fileNameText.text = message.name
            itemClickListener?.let { itemView.setOnClickListener(OtherVideoFileMessageClickListener(it, message)) }
        }
    }

    private inner class MyFileMessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val fileNameText = view.findViewById<TextView>(R.id.text_group_chat_file_name)!!

        fun bind(message: FileMessage) {
            fileNameText.text = message.name
            itemClickListener?.let { itemView.setOnClickListener(MyFileMessageClickListener(it, message)) }
        }
    }

    private inner class OtherFileMessageHolder(view: View) : OtherMessageHolder(view) {
        private val fileNameText = view.findViewById<TextView>(R.id.text_group_chat_file_name)!!

        fun bind(message: FileMessage) {
            bindSender(message)
            fileNameText.text = message.name
            itemClickListener?.let { itemView.setOnClickListener(OtherFileMessageClickListener(it, message)) }
        }
    }

    companion object {
        /**
         * Text kinds are 10 and 11 and file kinds 20 to 25; in each pair, the even value is the
         * current user's.
         */
        private const val VIEW_TYPE_USER_MESSAGE_ME = 10
        private const val VIEW_TYPE_USER_MESSAGE_OTHER = 11
        private const val VIEW_TYPE_FILE_MESSAGE_ME = 20
        private const val VIEW_TYPE_FILE_MESSAGE_OTHER = 21
        private const val VIEW_TYPE_FILE_MESSAGE_IMAGE_ME = 22
        private const val VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER = 23
        private const val VIEW_TYPE_FILE_MESSAGE_VIDEO_ME = 24
        private const val VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER = 25
    }
}
