package com.galvotec.app.send_bird_messaging

import android.view.View
import com.sendbird.android.FileMessage

/**
 * Used when a [FileMessage] item that was sent from the current user is clicked.
 *
 * @property listener [GroupChatAdapter.OnItemClickListener]
 * @property message [FileMessage] item
 */
internal class MyFileMessageClickListener(private val listener: GroupChatAdapter.OnItemClickListener, private val message: FileMessage): View.OnClickListener {
    /**
     * Passes the message given at construction to the adapter listener; the clicked view is
     * ignored.
     */
    override fun onClick(v: View?) {
        listener.onFileMessageItemClick(message)
    }
}
