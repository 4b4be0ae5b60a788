package com.galvotec.app.send_bird_messaging

import android.view.View
import com.sendbird.android.FileMessage

/**
 * Used when the video message that was sent from another user is clicked.
 *
 * @property listener [GroupChatAdapter.OnItemClickListener]
 * @property message current [FileMessage] that was clicked
 */
internal class OtherVideoFileMessageClickListener(private val listener: GroupChatAdapter.OnItemClickListener, private val message: FileMessage): View.OnClickListener {
    /**
     * Same callback as every other file message; the clicked view is ignored and only the message
     * passes.
     */
    override fun onClick(v: View?) {
        listener.onFileMessageItemClick(message)
    }
}
