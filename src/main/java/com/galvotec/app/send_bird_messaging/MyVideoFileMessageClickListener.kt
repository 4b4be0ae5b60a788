package com.galvotec.app.send_bird_messaging

import android.view.View
import com.sendbird.android.FileMessage

/**
 * Used when the video message that was sent from the current user is clicked.
 *
 * @property listener [GroupChatAdapter.OnItemClickListener]
 * @property message current [FileMessage] that was clicked
 */
internal class MyVideoFileMessageClickListener(private val listener: GroupChatAdapter.OnItemClickListener, private val message: FileMessage): View.OnClickListener {
    /**
     * Video messages share the file-message callback, so the listener must tell videos apart from
     * the message itself.
     */
    override fun onClick(v: View?) {
        listener.onFileMessageItemClick(message)
    }
}
