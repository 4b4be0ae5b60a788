/*
 * Lets the user pick people to drop from a briefing's assigned users and returns the result over
 * the default EventBus. A sticky request event supplies the assigned users, who fill both a
 * RecyclerView and the working list userList. Ticking a row removes that user from userList, and
 * unticking adds them back. The unassign button makes sure the current user is in userList, posts
 * it in a response event and dismisses, so the response holds the unticked users plus the current
 * user.
 */
package com.galvotec.app.dialogs

import android.app.DialogFragment
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.github.nitrico.lastadapter.LastAdapter
import com.parse.ParseUser
import com.galvotec.app.BR
import com.galvotec.app.LaunchBriefingDetailsEventRequest
import com.galvotec.app.LaunchBriefingDetailsEventResponse
import com.galvotec.app.R
import com.galvotec.app.User
import com.galvotec.app.databinding.ItemDialogBriefingUserUnAssignBinding
import gtd.utils.customRoundImage
import gtd.utils.gone
import gtd.utils.reg
import gtd.utils.unreg
import gtd.utils.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class BriefingUserUnAssignDialog : DialogFragment() {

    /**
     * Holds the users to keep, not the ticked ones; a row's checkbox shows ticked exactly when its
     * user is absent from this list.
     */
    private var userList: MutableList<User> = arrayListOf()
    var eventBus: EventBus = EventBus.getDefault()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.i("onCreateView")
        return inflater?.inflate(R.layout.dialog_briefing_user_unassign, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.i("onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        view.findViewById<Button>(R.id.brief_user_unassign_dialog_unassign).setOnClickListener {
            // Matching is by objectId, so the current user is added only once even if already
            // present.
            if (userList.none { it.objectId == ParseUser.getCurrentUser().objectId }) {
                userList.add(ParseUser.getCurrentUser() as User)
            }
            eventBus.post(LaunchBriefingDetailsEventResponse(userList))
            dismiss()
        }
        view.findViewById<Button>(R.id.brief_user_unassign_dialog_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onStop() {
        eventBus.unreg(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        eventBus.reg(this)

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onLaunchBriefingDetailsEventRequest(event: LaunchBriefingDetailsEventRequest) {
        Timber.d("onLaunchBriefingDetailsEventRequest size = %s", event.list.size)
        populateUserList(event.list)
        // Removed after use so the list is not reloaded from it on a later registration, which
        // would reset the user's choices.
        eventBus.removeStickyEvent(event)
    }

    private fun populateUserList(listOfUsers: List<User>) {
        userList.clear()
        userList.addAll(listOfUsers)
        if (userList.isEmpty()) view.findViewById<TextView>(R.id.user_un_assign_empty_view).visible() else view.findViewById<TextView>(R.id.user_un_assign_empty_view).gone()
        Timber.i("populateUserList size = %s", listOfUsers.size)
        // The adapter is built over the incoming list, not userList, so the rows stay fixed while
        // userList changes with each tap.
        LastAdapter.with(listOfUsers, BR.user)
            .map<User, ItemDialogBriefingUserUnAssignBinding>(R.layout.item_dialog_briefing_user_un_assign) {
                onBind {
                    view.findViewById<ImageView>(R.id.item_dialog_brief_user_iv).customRoundImage(binding.user?.profilePic, R.drawable.default_profile_picture)
                    // Every user starts in userList, so all rows first appear unticked.
                    view.findViewById<CheckBox>(R.id.checkbox).isChecked = userList.none { user -> user.objectId == binding.user?.objectId }
                }
                onClick {
                    val checkbox = view.findViewById<CheckBox>(R.id.checkbox)
                    // The row click flips the box by hand and then updates userList to match,
                    // which keeps the two in step.
                    checkbox.isChecked = !checkbox.isChecked
                    if (checkbox.isChecked) {
                        userList.removeAll { check -> check.objectId == binding.user?.objectId }
                    } else {
                        userList.add(binding.user!!)
                    }
                }
            }
            .into(view.findViewById<RecyclerView>(R.id.user_un_assign_list));
    }
}
