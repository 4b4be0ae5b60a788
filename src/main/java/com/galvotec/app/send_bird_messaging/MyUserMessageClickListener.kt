package com.galvotec.app.send_bird_messaging

import android.view.View
import com.sendbird.android.UserMessage

/**
 * Used when a [UserMessage] item that was sent from the current user is clicked.
 *
 * @property clickListener [GroupChatAdapter.OnItemClickListener]
 * @property message current [UserMessage] item
 */
internal class MyUserMessageClickListener(private val clickListener: GroupChatAdapter.OnItemClickListener, private val message: UserMessage): View.OnClickListener {
    /**
     * Forwards the message bound at construction; the clicked view is not used to find it.
     */
    override fun onClick(v: View?) {
        clickListener.onUserMessageItemClick(message)
    }
}
