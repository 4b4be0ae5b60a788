/*
 * Lists users and keeps the ticked ones in selectedUserIds, apart from the rows. setUserList
 * replaces the whole list and addLast appends one user. Each bind reads the set to restore the
 * row's tick, then wires the box so a change updates the set before telling the listener.
 */
package com.galvotec.app.send_bird_messaging

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.galvotec.app.R
import com.sendbird.android.User
import gtd.utils.visible

/**
 * Lists chat users by nickname, each with a check box (when showCheckBox) whose ticks are kept by
 * user id, so a recycled row shows its own user's tick, and reported to the listener.
 * isBlockedList is taken as the caller passes it; this app has no blocked users.
 */
class SelectableUserListAdapter(private val context: Context?, isBlockedList: Boolean, private val showCheckBox: Boolean) : RecyclerView.Adapter<SelectableUserListAdapter.SelectableUserHolder>() {

    interface OnItemCheckedChangeListener {
        /**
         * Called after selectedUserIds has already been updated for this user.
         */
        fun OnItemChecked(user: User, checked: Boolean)
    }

    private val userList = mutableListOf<User>()
    /**
     * Ids survive setUserList, so a user listed again after a reload still shows ticked.
     */
    private val selectedUserIds = mutableSetOf<String>()
    private var checkedChangeListener: OnItemCheckedChangeListener? = null

    fun setItemCheckedChangeListener(listener: OnItemCheckedChangeListener) {
        checkedChangeListener = listener
    }

    fun setUserList(users: List<User>) {
        userList.clear()
        userList.addAll(users)
        notifyDataSetChanged()
    }

    fun addLast(user: User) {
        userList.add(user)
        // Only the new last row is announced, so the rows above it are not rebound.
        notifyItemInserted(userList.size - 1)
    }

    override fun getItemCount() = userList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            SelectableUserHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_selectable_user, parent, false))

    override fun onBindViewHolder(holder: SelectableUserHolder, position: Int) = holder.bind(userList[position])

    inner class SelectableUserHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nicknameText = view.findViewById<TextView>(R.id.text_selectable_user_nickname)!!
        private val checkBox = view.findViewById<CheckBox>(R.id.checkbox_selectable_user)!!

        fun bind(user: User) {
            nicknameText.text = user.nickname
            checkBox.visible(showCheckBox)
            // The old listener comes off first; otherwise setting isChecked for this user would
            // fire the previous user's listener and change the set for the wrong id.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = selectedUserIds.contains(user.userId)
            checkBox.setOnCheckedChangeListener { _, checked ->
                if (checked) selectedUserIds.add(user.userId) else selectedUserIds.remove(user.userId)
                // Example: ticking users a and b leaves {a, b}; unticking a leaves {b}, and the
                // listener is told at each step.
                checkedChangeListener?.OnItemChecked(user, checked)
            }
            // A tap anywhere on the row ticks its box.
            itemView.setOnClickListener { if (checkBox.visibility == View.VISIBLE) checkBox.toggle() }
        }
    }
}
