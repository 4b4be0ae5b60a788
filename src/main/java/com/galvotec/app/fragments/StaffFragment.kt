/*
 * Shows the staff list: every resume posts a GetAllUserEventRequest, and the
 * GetAllUserEventResponse handler sorts the users by first name and builds the LastAdapter. Row
 * clicks open ViewStaffActivity through a sticky EditStaffEvent, and a sticky
 * SaveStaffEventResponse later replaces the edited users in allUserList in place. The adapter
 * exists only after the first successful response.
 */
package com.galvotec.app.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.github.nitrico.lastadapter.LastAdapter
import com.parse.ParseUser
import com.galvotec.app.BR
import com.galvotec.app.EditStaffEvent
import com.galvotec.app.GetAllUserEventRequest
import com.galvotec.app.GetAllUserEventResponse
import com.galvotec.app.R
import com.galvotec.app.SaveStaffEventResponse
import com.galvotec.app.User
import com.galvotec.app.activites.ViewStaffActivity
import com.galvotec.app.base.App
import com.galvotec.app.databinding.ItemStaffBinding
import gtd.utils.customRoundImage
import gtd.utils.gone
import gtd.utils.showAsToast
import gtd.utils.visible
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class StaffFragment : BaseFragment() {
    companion object {
        fun newInstance() =
                StaffFragment()
    }

    lateinit var staffAdapter: LastAdapter

    var allUserList: MutableList<User> = mutableListOf<User>()

    /**
     * Read once, when the fragment is constructed: the signed-in ParseUser cast to User, or a
     * blank User if nobody is signed in; it decides edit rights and whether counts are shown.
     */
    var user = if (ParseUser.getCurrentUser() != null) ParseUser.getCurrentUser() as User else User()


    override fun onCreate(savedInstanceState: Bundle?) {
        App.getInstance().component.inject(this)
        super.onCreate(savedInstanceState)
        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)

    }
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        Timber.i("onCreateView")
        return inflater?.inflate(R.layout.fragment_staff, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.i("onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        activity!!.title = getString(R.string.staff_fragment_title)
        showLoading(message = getString(R.string.staff_fragment_loading_staff_dialog))
    }

    @Subscribe
    fun getAllUserEventResponseEvent(event: GetAllUserEventResponse) {
        Timber.i("getAllUserEventResponseEvent: size = %s", event.userList.size)
        showLoading(false)

        if (event.status) {
            allUserList.clear()
            // Example: users with first names Zoe and Adam end up in the order Adam, Zoe.
            allUserList = event.userList.sortedBy { it.firstName }.toMutableList()
            initStaffAdapter(allUserList)
        } else {
            event.message.showAsToast()
        }

        // On a failed response allUserList keeps its earlier contents, so the empty text reflects
        // the last successful load.
        view!!.findViewById<TextView>(R.id.empty_tv).visible(allUserList.isEmpty())
    }

    /**
     * Sticky, so a save response posted while this fragment was not subscribed still arrives once
     * it subscribes; it is removed at the end so it is not delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSaveStaffEventResponseEvent(event: SaveStaffEventResponse) {
        Timber.i("onSaveStaffEventResponseEvent: event = %s", event.user)
        showLoading(message = getString(R.string.staff_fragment_loading_staff_dialog))
        if (event.status) {
            // Entries are replaced by index, not added or removed, so the list size stays the same
            // during iteration, and only each changed row is redrawn.
            allUserList.forEachIndexed { index, user ->
                if (event.user?.objectId == user.objectId) {
                    allUserList[index] = event.user!!
                    staffAdapter.notifyItemChanged(index)
                }
            }
        }
        showLoading(false)
        eventBus.removeStickyEvent(event)
    }

    override fun onResume() {
        super.onResume()

        // Posted on every resume, so the list reloads when the user returns, for example from
        // ViewStaffActivity.
        eventBus.post(GetAllUserEventRequest())
    }

    private fun initStaffAdapter(listOfUsers: List<User>) {
        Timber.d("user role = %s", user.getUserRole().name)
        Timber.i("initStaffAdapter")
        staffAdapter = LastAdapter.with(listOfUsers, BR.user)
                .map<User, ItemStaffBinding>(R.layout.item_staff) {
                    onBind {
                        val profileImage = it.view.findViewById<ImageView>(R.id.item_staff_profileimg)
                        profileImage.customRoundImage(it.binding.user?.profilePic, R.drawable.default_profile_picture)

                        // counts are shown only to admins and superadmins
                        if (!user.isSuperadmin() && !user.isAdmin()) {
                            it.view.findViewById<LinearLayout>(R.id.item_parent_thumb_count).gone()
                            it.view.findViewById<TextView>(R.id.item_staff_circlecount).gone()
                        } else {
                            it.view.findViewById<LinearLayout>(R.id.item_parent_thumb_count).visible()
                            it.view.findViewById<TextView>(R.id.item_staff_circlecount).visible()
                        }


                    }
                    onClick {
                        when {
                            // Any user may edit their own row, and admins and superadmins may edit
                            // any row; for anyone else a click does nothing.
                            it.binding.user?.objectId == user.objectId -> performEdit(it.binding?.user!!)
                            user.isAdmin() || user.isSuperadmin() -> performEdit(it.binding?.user!!)
                        }


                    }

                }

        staffAdapter.into(view!!.findViewById(R.id.staff_rv))


    }

    private fun performEdit(user: User) {
        Timber.i("performEdit")

        // Posted sticky before the activity starts, so ViewStaffActivity can still pick up the
        // user after it subscribes.
        eventBus.postSticky(EditStaffEvent(user))
        activity!!.startActivity(Intent(activity, ViewStaffActivity::class.java))
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // The switch and sign-out menu items are hidden while this screen is shown.
        menu?.findItem(R.id.menu_switch)?.isVisible = false
        menu?.findItem(R.id.menu_signOut)?.isVisible = false

        super.onPrepareOptionsMenu(menu)
    }
}
