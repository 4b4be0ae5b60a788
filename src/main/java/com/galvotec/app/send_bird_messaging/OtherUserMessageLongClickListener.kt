package com.galvotec.app.send_bird_messaging

import android.view.View
import com.sendbird.android.UserMessage

/**
 * Used when the message that was sent from another user is long clicked.
 *
 * @property longClickListener [GroupChatAdapter.OnItemLongClickListener]
 * @property message current [UserMessage] that was long clicked
 * @property position position in the list of [UserMessage]
 */
internal class OtherUserMessageLongClickListener(private val longClickListener: GroupChatAdapter.OnItemLongClickListener, private val message: UserMessage, private val position: Int): View.OnLongClickListener {
    /**
     * Returning true consumes the long click, so no ordinary click follows; position is the one
     * given at construction.
     */
    override fun onLongClick(v: View?): Boolean {
        longClickListener.onUserMessageItemLongClick(message, position)
        return true
    }
}
