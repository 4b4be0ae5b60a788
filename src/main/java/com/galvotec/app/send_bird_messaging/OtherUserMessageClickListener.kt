package com.galvotec.app.send_bird_messaging

import android.view.View
import com.sendbird.android.UserMessage

/**
 * Used when a [UserMessage] item that was sent from another user is clicked.
 *
 * @property clickListener [GroupChatAdapter.OnItemClickListener]
 * @property message current [UserMessage] item
 */
internal class OtherUserMessageClickListener(private val clickListener: GroupChatAdapter.OnItemClickListener, private val message: UserMessage): View.OnClickListener {
    /**
     * Same callback as the current user's text messages; the listener must check the sender if it
     * matters.
     */
    override fun onClick(v: View?) {
        clickListener.onUserMessageItemClick(message)
    }

}
