package com.galvotec.app.send_bird_messaging

import android.view.View
import com.sendbird.android.FileMessage

/**
 * Used when the file message that was sent from another user is clicked.
 *
 * @property listener [GroupChatAdapter.OnItemClickListener]
 * @property message current [FileMessage] that was clicked
 */
internal class OtherFileMessageClickListener(private val listener: GroupChatAdapter.OnItemClickListener, private val message: FileMessage): View.OnClickListener{
    /**
     * Same callback as the current user's file messages; the listener must check the sender if it
     * matters.
     */
    override fun onClick(v: View?) {
        listener.onFileMessageItemClick(message)
    }

}
