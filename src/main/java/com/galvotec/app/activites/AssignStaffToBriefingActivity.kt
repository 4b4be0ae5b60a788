/*
 * Lets the signed-in user pick staff for a briefing from a two-column grid and hands the picks
 * back over the event bus. On start it shows a loading dialog and posts a request for all users;
 * the response fills allUserList without the current user, builds the adapter and wires the role
 * filter buttons. A sticky StaffAssignedToBriefingEvent can seed selectedUser with earlier picks,
 * and this one set is shared by every filtered view, so choices survive switching roles while
 * items match it by objectId. Confirming adds the current user, posts the picks as a sticky
 * AssigningStaffToBriefsEvent and closes. A missing session on resume, or a global logout event,
 * clears cached hotel data and returns to AuthActivity.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.github.nitrico.lastadapter.LastAdapter
import com.parse.ParseUser
import com.galvotec.app.AppData
import com.galvotec.app.AssigningStaffToBriefsEvent
import com.galvotec.app.BR
import com.galvotec.app.GetAllUserEventRequest
import com.galvotec.app.GetAllUserEventResponse
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.R
import com.galvotec.app.SelectedHotel
import com.galvotec.app.StaffAssignedToBriefingEvent
import com.galvotec.app.User
import com.galvotec.app.databinding.ItemUserAssignToBriefingBinding
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.job.LogoutJob
import gtd.utils.customRoundImage
import gtd.utils.invisible
import gtd.utils.isSuccess
import gtd.utils.showAsToast
import gtd.utils.visible
import kotlinx.android.synthetic.main.activity_assign_staff_to_briefing.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class AssignStaffToBriefingActivity : BaseActivity() {

    /**
     * Null until the user list arrives; populateUserList then builds a new adapter each time a
     * role filter is applied.
     */
    var adapter: LastAdapter? = null
    /**
     * Every listed user except the signed-in one; each role filter is computed from this list.
     */
    var allUserList: List<User> = mutableListOf()
    /**
     * Picks shared across all filters. It can hold preselected instances as well as listed ones,
     * so membership is checked by objectId.
     */
    var selectedUser: MutableSet<User> = mutableSetOf()
    /**
     * Starts true, so the first tap on select-all styles it as chosen; it flips after every tap.
     */
    var isClicked: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assign_staff_to_briefing)

        title = getString(R.string.assigning_staff_to_briefing_activity_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        brief_staff_recyclerview.layoutManager = GridLayoutManager(this, 2)
        // The adapter is still null here; populateUserList attaches the real one once users load.
        brief_staff_recyclerview.adapter = adapter
        brief_staff_recyclerview.setHasFixedSize(true)

        // Stays up until onGetAllUserEventResponseEvent hides it.
        showLoading(message = getString(R.string.assigning_staff_to_briefing_activity_staff_loading_dialog_message))

        eventBus.post(GetAllUserEventRequest())

        brief_user_assign.setOnClickListener {
            Timber.i("selectedUser size =%s", selectedUser.size)
            // With nothing picked, only a toast is shown and the screen stays open.
            if (selectedUser.isNotEmpty()) {
                val currentUser = ParseUser.getCurrentUser() as User
                // The signed-in user is filtered out of the grid, so they are added here and end
                // up in the posted selection.
                if (!selectedUser.contains(currentUser))
                    selectedUser.add(currentUser)
                // A copy is posted, so later changes to selectedUser do not affect the event.
                // Preselected users are other instances than the listed ones, so select-all can
                // add a user twice: one per objectId is kept.
                val assigningStaffToBriefsEvent = AssigningStaffToBriefsEvent(selectedUser.distinctBy { it.objectId })
                // Posted sticky, so a subscriber that registers after this screen closes still
                // receives it.
                eventBus.postSticky(assigningStaffToBriefsEvent)
                finish()
            } else {
                getString(R.string.assigning_staff_to_briefing_activity_select_staff_toase_message).showAsToast()
            }
        }

        brief_user_cancel.setOnClickListener { finish() }

        brief_user_select_all.setBackgroundResource(R.drawable.ic_select_all)

        brief_user_select_all.setOnClickListener {
            // Styles the button from the value before this tap; isClicked is flipped at the end of
            // the listener.
            setImageButton(brief_user_select_all, brief_user_select_all, isClicked)
            // Acts as a toggle: if every listed user is already picked, the selection is cleared,
            // otherwise everyone is added. Matched by objectId, since preselected users are other
            // instances than the listed ones.
            if (selectedUser.map { it.objectId }.containsAll(allUserList.map { it.objectId })) {
                // Either way the selection ends empty, including any preselected users who are not
                // listed.
                selectedUser.removeAll(allUserList)
                selectedUser.clear()
            } else
                selectedUser.addAll(allUserList)
            // The adapter stays null until populateUserList runs, so before the user list has
            // loaded there is nothing to redraw.
            adapter?.notifyDataSetChanged()
            isClicked = !isClicked
        }
    }

    @Subscribe
    fun onGetAllUserEventResponseEvent(event: GetAllUserEventResponse) {
        Timber.i("onGetAllUserEventResponseEvent:")
        showLoading(false)
        if (event.status) {
            val list = event.userList.toMutableList()
            // Example: six users returned, one of them the signed-in user, leaves five in the
            // grid.
            allUserList = list.filter { it.objectId != ParseUser.getCurrentUser().objectId }
            // Each new list starts on the "all staff" filter.
            defaultAllButtonSelection()
            populateUserList(allUserList)
            // Filter buttons get listeners only once users have loaded; before that, taps on them
            // do nothing.
            buttonClickListener()
            // Example: five listed users and six picks replace the picks with the five listed
            // instances.
            if ((allUserList.size == (selectedUser.size - 1))) {
                selectedUser.clear()
                selectedUser.addAll(allUserList)
                adapter!!.notifyDataSetChanged()
            }
        } else event.message.showAsToast()
    }

    private fun populateUserList(userList: List<User>) {
        Timber.i("populateUserList size = %s and selectedUser = %s", userList.size, selectedUser.size)
        // Builds a fresh adapter over the given (possibly filtered) list; the checked state comes
        // from selectedUser, so it is the same in every filter.
        adapter = LastAdapter.with(userList, BR.user)
            .map<User, ItemUserAssignToBriefingBinding>(R.layout.item_user_assign_to_briefing) {
                onBind {
                    val radioButton = view.findViewById<RadioButton>(R.id.item_user_assign_radio_button)
                    val imageView = view.findViewById<ImageView>(R.id.item_assign_user_iv)
                    imageView.customRoundImage(binding.user?.profilePic, R.drawable.default_profile_picture)
                    // Matched by objectId, so a preselected instance also checks the radio button
                    // of its listed counterpart.
                    val pickedUser = selectedUser.firstOrNull { user -> user.objectId == binding.user?.objectId }
                    if (pickedUser != null) radioButton.isChecked = true
                    else radioButton.isChecked = false
                }
                onClick {
                    val radioButton = view.findViewById<RadioButton>(R.id.item_user_assign_radio_button)
                    // Tapping anywhere on the item flips its radio button, then the set is made to
                    // match.
                    radioButton.isChecked = !radioButton.isChecked
                    if (radioButton.isChecked)
                        // Adds the listed instance; removal below is by objectId, so it drops
                        // preselected copies too.
                        selectedUser.add(binding.user!!)
                    else
                        selectedUser.removeAll { user -> user.objectId == binding.user?.objectId }
                }
            }
            .into(brief_staff_recyclerview)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStaffAssignedToBriefingEvent(event: StaffAssignedToBriefingEvent) {
        // Only listed users can be shown as picked, so the signed-in user is left out here and
        // added back on confirm.
        Timber.i("onStaffAssignedToBriefingEvent listOfBriefs =%s", event.userList.size)
        selectedUser.clear()
        selectedUser.addAll(event.userList.filter { it.objectId != ParseUser.getCurrentUser().objectId }.toMutableSet())
        // Removed once handled, so the same picks are not delivered again on a later registration.
        eventBus.removeStickyEvent(event)
    }

    private fun defaultAllButtonSelection() {
        // Highlights "all staff" and greys the four role buttons.
        setButtonStyle(all_staff_button, all_staff_button, true)
        setButtonStyle(super_admin_button, super_admin_button, false)
        setButtonStyle(admin_button, admin_button, false)
        setButtonStyle(user_button, user_button, false)
        setButtonStyle(front_office_button, front_office_button, false)
    }

    private fun buttonClickListener() {
        Timber.i("buttonClickListener:")
        // Each filter button follows the same steps: highlight itself, show empty_view with a
        // role-specific message when the filter yields nobody, then rebuild the grid with that
        // subset.
        all_staff_button.setOnClickListener {
            defaultAllButtonSelection()
            empty_view.apply {
                if (allUserList.isEmpty()) {
                    text = getString(R.string.assigning_staff_to_briefing_activity_no_staff_toast_message)
                    visible()
                } else invisible()
            }
            populateUserList(allUserList)
            // Redraws the newly attached adapter.
            adapter?.notifyDataSetChanged()
        }

        super_admin_button.setOnClickListener {
            setButtonStyle(all_staff_button, all_staff_button, false)
            setButtonStyle(super_admin_button, super_admin_button, true)
            setButtonStyle(admin_button, admin_button, false)
            setButtonStyle(user_button, user_button, false)
            setButtonStyle(front_office_button, front_office_button, false)
            val superAdminUserList = allUserList.filter { it.isSuperadmin() }
            empty_view.apply {
                if (superAdminUserList.isEmpty()) {
                    text = getString(R.string.assigning_staff_to_briefing_activity_no_super_admin_toast_message)
                    visible()
                } else invisible()
            }
            // Filters again with the same predicate as superAdminUserList.
            populateUserList(allUserList.filter { it.isSuperadmin() })
            adapter?.notifyDataSetChanged()
        }

        admin_button.setOnClickListener {
            setButtonStyle(all_staff_button, all_staff_button, false)
            setButtonStyle(super_admin_button, super_admin_button, false)
            setButtonStyle(admin_button, admin_button, true)
            setButtonStyle(user_button, user_button, false)
            setButtonStyle(front_office_button, front_office_button, false)
            val adminUserList = allUserList.filter { it.isAdmin() }
            empty_view.apply {
                if (adminUserList.isEmpty()) {
                    text = getString(R.string.assigning_staff_to_briefing_activity_no_admin_toast_message)
                    visible()
                } else invisible()
            }
            populateUserList(allUserList.filter { it.isAdmin() })
            adapter?.notifyDataSetChanged()
        }

        user_button.setOnClickListener {
            setButtonStyle(all_staff_button, all_staff_button, false)
            setButtonStyle(super_admin_button, super_admin_button, false)
            setButtonStyle(admin_button, admin_button, false)
            setButtonStyle(user_button, user_button, true)
            setButtonStyle(front_office_button, front_office_button, false)
            val userList = allUserList.filter { it.isUser() }
            empty_view.apply {
                if (userList.isEmpty()) {
                    text = getString(R.string.assigning_staff_to_briefing_activity_no_users_toast_message)
                    visible()
                } else invisible()
            }
            populateUserList(allUserList.filter { it.isUser() })
            adapter?.notifyDataSetChanged()
        }

        front_office_button.setOnClickListener {
            setButtonStyle(all_staff_button, all_staff_button, false)
            setButtonStyle(super_admin_button, super_admin_button, false)
            setButtonStyle(admin_button, admin_button, false)
            setButtonStyle(user_button, user_button, false)
            setButtonStyle(front_office_button, front_office_button, true)
            val frontOfficeUserList = allUserList.filter { it.isFront_office() }
            empty_view.apply {
                if (frontOfficeUserList.isEmpty()) {
                    text = getString(R.string.assigning_staff_to_briefing_activity_no_front_officers_toast_message)
                    visible()
                } else invisible()
            }
            populateUserList(allUserList.filter { it.isFront_office() })
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The up arrow closes the screen; the item is still passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // With no session left, a logout runs behind the loading dialog.
        if (ParseUser.getCurrentUser() == null) {
            showLoading(true)
            logOutUserSession()
        }
    }

    @Subscribe
    fun onLogOutGloballyEvent(event: LogOutGlobally) {
        Timber.i("onLogOutGloballyEvent")
        logOutUserSession()
    }

    /**
     * Runs the logout in the background; the callback hides the loading dialog and, on success,
     * clears the cached hotel state before opening AuthActivity.
     */
    private fun logOutUserSession() {
        Timber.i("logOutUserSession")
        ParseUser.logOutInBackground { e ->
            Timber.i("logOutUserSession %s", isSuccess(e))
            showLoading(false)
            if (isSuccess(e)) {
                // LogoutJob is cancelled only on API levels below 26.
                if (Build.VERSION.SDK_INT < 26)
                    LogoutJob.cancelJob()
                // Clears cached room, floor and building data and the selected hotel, so the next
                // session starts empty.
                AppData.roomStatus.clear()
                AppData.floors.clear()
                AppData.building.clear()
                SelectedHotel.currentHotel = null
                SelectedHotel.clear()
                "User session expired".showAsToast()
                startActivity(Intent(this, AuthActivity::class.java))
                // Closes this screen so the user cannot navigate back to it.
                finish()
            } else {
                "SingOut failed".showAsToast()
            }
        }
    }

    /**
     * The chosen role filter shows white on the primary colour, the others dark on grey.
     */
    private fun setButtonStyle(textView: TextView, background: View, isSelected: Boolean) {
        textView.setTextColor(if (isSelected) Color.WHITE else ContextCompat.getColor(this, R.color.textDefault))
        background.setBackgroundColor(ContextCompat.getColor(this, if (isSelected) R.color.colorPrimary else R.color.grey_light2))
    }

    /**
     * Select-all looks chosen after a tap that selects everyone, and shows its icon again after the
     * next one.
     */
    private fun setImageButton(textView: TextView, background: View, isClicked: Boolean) {
        setButtonStyle(textView, background, isClicked)
        if (!isClicked) background.setBackgroundResource(R.drawable.ic_select_all)
    }
}
