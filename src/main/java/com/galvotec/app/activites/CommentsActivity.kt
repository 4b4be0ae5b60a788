/*
 * Lists a room's comments and adds new ones, all over EventBus. The sticky OnRoomSelectedEvent
 * names the room and sends GetAllRoomCommentsEventRequest, and its response fills the list.
 * CommentAddDialog calls back onCommentSave, which sends SaveCommentEventRequest, and the saved
 * comment is appended to the list. mRoom is shared by the load and the save, so the room event
 * must come before any save. The screen also ends the session when Parse has no current user on
 * resume, or when LogOutGlobally is posted.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.github.nitrico.lastadapter.LastAdapter
import com.parse.ParseUser
import com.galvotec.app.AppData
import com.galvotec.app.BR
import com.galvotec.app.GetAllRoomCommentsEventRequest
import com.galvotec.app.GetAllRoomCommentsEventResponse
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.OnRoomSelectedEvent
import com.galvotec.app.R
import com.galvotec.app.Room
import com.galvotec.app.RoomComments
import com.galvotec.app.SaveCommentEventRequest
import com.galvotec.app.SaveCommentEventResponse
import com.galvotec.app.SelectedHotel
import com.galvotec.app.databinding.ItemComentsBinding
import com.galvotec.app.dialogs.CommentAddDialog
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.job.LogoutJob
import gtd.utils.isSuccess
import gtd.utils.showAsToast
import gtd.utils.visible
import kotlinx.android.synthetic.main.activity_comments.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * The comments of the room named by the sticky OnRoomSelectedEvent; the menu adds one through
 * CommentAddDialog.
 */
class CommentsActivity : BaseActivity(), CommentAddDialog.OnDialogActionListener {

    /**
     * Set by the sticky room event and read by onCommentSave when it builds the save request.
     */
    lateinit var mRoom: Room
    /**
     * The adapter holds this list instance, so the list is only cleared and refilled, never
     * replaced.
     */
    private val listOfComments: MutableList<RoomComments> = mutableListOf()
    private lateinit var commentsAdapter: LastAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comments)
        title = getString(R.string.comments)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        commentsAdapter = LastAdapter.with(listOfComments, BR.room_comments)
                .map<RoomComments, ItemComentsBinding>(R.layout.item_coments) {}
                .into(comments_rv)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRoomSelectedEvent(event: OnRoomSelectedEvent) {
        mRoom = event.room
        // The title is the comments string, six spaces, then the room name in parentheses.
        title = "${getString(R.string.comments)}      (Room: ${mRoom.name})"
        showLoading(message = getString(R.string.comments_activity_loading_comments_dialog))
        eventBus.post(GetAllRoomCommentsEventRequest(mRoom))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetAllRoomCommentsEventResponse(event: GetAllRoomCommentsEventResponse) {
        Timber.i("onGetAllRoomCommentsEventResponse size = %s", event.list.size)
        showLoading(false)
        if (event.status) {
            // Replaces the whole list. The empty view is updated only on success, so a failed load
            // leaves it as it was.
            listOfComments.clear()
            listOfComments.addAll(event.list)
            commentsAdapter.notifyDataSetChanged()
            comments_empty_view.visible(listOfComments.isEmpty())
        } else {
            event.message.showAsToast()
        }
    }

    override fun onCommentSave(comment: String) {
        showLoading(message = getString(R.string.comments_activity_saving_comment_dialog))
        eventBus.post(SaveCommentEventRequest(comment, mRoom))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveCommentEventResponse(event: SaveCommentEventResponse) {
        showLoading(false)
        if (event.status) {
            // A successful response must carry the comment. Appending it and inserting just that
            // last row avoids reloading the list.
            listOfComments.add(event.comment!!)
            commentsAdapter.notifyItemInserted(listOfComments.size - 1)
            // The list now holds at least one comment, so the empty view is hidden without
            // checking.
            comments_empty_view.visible(false)
        } else {
            event.message.showAsToast()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_comments, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.menu_comments_add -> CommentAddDialog().show(supportFragmentManager, "CommentAddDialog")
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Catches a session that ended while the screen was in the background, as soon as the
        // screen comes back.
        if (ParseUser.getCurrentUser() == null) {
            // The loading view shown here is hidden by the logout callback.
            showLoading(true)
            logOutUserSession()
        }
    }

    @Subscribe
    fun onLogOutGloballyEvent(event: LogOutGlobally) {
        Timber.i("onLogOutGloballyEvent")
        logOutUserSession()
    }

    private fun logOutUserSession() {
        Timber.i("logOutUserSession")
        // The logout runs in the background. On success, the callback clears the room status,
        // floor and building caches and the selected hotel, so the next sign-in starts empty. It
        // then opens AuthActivity.
        ParseUser.logOutInBackground {
            showLoading(false)
            if (it.isSuccess()) {
                // Here the job is cancelled only below Android O.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    LogoutJob.cancelJob()
                }
                AppData.roomStatus.clear()
                AppData.floors.clear()
                AppData.building.clear()
                SelectedHotel.clear()
                // currentHotel is nulled as well as cleared, so no query keeps the old hotel's
                // scope.
                SelectedHotel.currentHotel = null
                "User session expired".showAsToast()
                startActivity(Intent(this@CommentsActivity, AuthActivity::class.java))
                // Finishing drops this screen, so Back from the sign-in screen cannot return to
                // it.
                finish()
            } else {
                "SingOut failed".showAsToast()
            }
        }
    }
}
