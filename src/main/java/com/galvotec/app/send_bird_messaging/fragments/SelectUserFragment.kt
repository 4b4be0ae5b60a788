/*
 * Lets the user pick members for a new group channel, listing only SendBird users whose ids match
 * a user list fetched over the event bus. onCreate posts the request, and the response fills
 * hotelUserList and starts a paged SendBird user query. Each page is filtered against that list
 * and its matches are added to requiredUsersList and the adapter. Check changes in the adapter go
 * to the hosting activity, which must implement UsersSelectedListener and be a
 * CreateGroupChannelActivity.
 */
package com.galvotec.app.send_bird_messaging.fragments

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.parse.ParseUser
import com.galvotec.app.GetAllUserEventRequest
import com.galvotec.app.GetAllUserEventResponse
import com.galvotec.app.R
import com.galvotec.app.User
import com.galvotec.app.fragments.BaseFragment
import com.galvotec.app.send_bird_messaging.SelectableUserListAdapter
import com.galvotec.app.send_bird_messaging.activities.CreateGroupChannelActivity
import com.sendbird.android.SendBird
import com.sendbird.android.UserListQuery

import gtd.utils.clearAndAddAll
import gtd.utils.showAsToast
import gtd.utils.visible

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class SelectUserFragment : BaseFragment() {

    /**
     * Receives the checked state and SendBird user id each time a row's check box changes.
     */
    internal interface UsersSelectedListener {
        fun onUserSelected(selected: Boolean, userId: String)
    }

    private var mListAdapter: SelectableUserListAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mListener: UsersSelectedListener? = null
    private var mUserListQuery: UserListQuery? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * Holds the last successful, non-empty response sorted by first name; its objectIds are the
     * set each SendBird userId is matched against.
     */
    private val hotelUserList = mutableListOf<User>()
    private val existingUsersList = mutableListOf<User>()


    private var emptyTV: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("onCreate")
        super.onCreate(savedInstanceState)
        // The loading view stays up until loadInitialUserList runs, so a failed or empty response
        // leaves it showing.
        showLoading(true)

        eventBus.post(GetAllUserEventRequest())
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.i("onCreateView")
        val rootView = inflater!!.inflate(R.layout.fragment_select_user, container, false)

        mRecyclerView = rootView.findViewById(R.id.recycler_select_user)
        emptyTV = rootView.findViewById(R.id.users_empty_tv)

        mListAdapter = SelectableUserListAdapter(activity, false, true)
        // Both branches pass the checked flag and the user id on unchanged; mListener is only set
        // below, but no row exists to be checked until a query page arrives.
        mListAdapter!!.setItemCheckedChangeListener(object : SelectableUserListAdapter.OnItemCheckedChangeListener {
            override fun OnItemChecked(user: com.sendbird.android.User, checked: Boolean) {
                if (checked) {
                    mListener!!.onUserSelected(true, user.userId)
                } else {
                    mListener!!.onUserSelected(false, user.userId)
                }
            }
        })

        // Throws ClassCastException if the host activity does not implement UsersSelectedListener.
        mListener = activity as UsersSelectedListener
        setUpRecyclerView()

        (activity as CreateGroupChannelActivity).setState(CreateGroupChannelActivity.STATE_SELECT_USERS)

        return rootView
    }

    @Subscribe
    fun onGetAllUserEventResponse(event: GetAllUserEventResponse) {
        Timber.i("onGetAllUserEventResponse response = %s, list = %S", event.status, event.userList.size)
        // A failed or empty response keeps the previous hotelUserList and starts no SendBird
        // query.
        if (event.status && event.userList.isNotEmpty()) {
            hotelUserList.clearAndAddAll(event.userList.sortedBy { it.firstName })
            loadInitialUserList()
        }
        val currentUser = ParseUser.getCurrentUser() as User
        // Shows the empty text when no one but the current user is left; a response holding only
        // the current user still starts the query above but shows the empty text.
        emptyTV?.visible(hotelUserList.filter { it.objectId != currentUser.objectId }.isEmpty())
    }

    private fun setUpRecyclerView() {
        mLayoutManager = LinearLayoutManager(activity)
        mRecyclerView!!.layoutManager = mLayoutManager
        mRecyclerView!!.adapter = mListAdapter
        mRecyclerView!!.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))

        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                // Runs on every scroll state change while the last row is visible, so one drag
                // that settles at the bottom can ask for more than one page.
                if (mLayoutManager!!.findLastVisibleItemPosition() == mListAdapter!!.itemCount - 1) {
                    // Fetch more user list
                    if (hotelUserList.isNotEmpty()) {
                        loadNextUserList(10)
                    }
                }
            }
        })
    }

    /**
     * Collects the matched SendBird users from every page; the adapter is given this same list in
     * loadInitialUserList.
     */
    private val requiredUsersList = mutableListOf<com.sendbird.android.User>()

    private fun loadInitialUserList() {
        Timber.i("loadInitialUserList")

        // A new query starts paging from the first page each time a usable response arrives.
        mUserListQuery = SendBird.createUserListQuery()
        showLoading(false)
        mUserListQuery!!.next { list, e ->
            if (e != null) {
                "${e.code}: ${e.message}".showAsToast()
                return@next
            }

            Timber.i("loadInitialUserList UserListQueryResultHandler list size = %s", list.size)

            // Exclude the current user and sort by nickname.
            list.clearAndAddAll(list.filter { it.userId != ParseUser.getCurrentUser().objectId }.sortedBy { it.nickname })

            Timber.i("loadInitialUserList list reverse userids = %s", list.map { it.nickname })
            Timber.i("loadInitialUserList usersList ObjId = %s", list.map { it.userId })
            val alreadyDisplayedUsersList = mutableListOf<com.sendbird.android.User>()

            list.forEach {
                // A user is kept only when its SendBird userId equals the objectId of some entry
                // in hotelUserList.
                if (hotelUserList.map { it.objectId }.contains(it.userId)) {
                    Timber.i("contains user = %s", it.nickname)
                    requiredUsersList.add(it)
                    alreadyDisplayedUsersList.add(it)
                }
            }

            Timber.i("loadInitialUserList initialUsers = %s", requiredUsersList.map { it.nickname })

            requiredUsersList.clearAndAddAll(requiredUsersList.sortedBy { it.nickname })
            mListAdapter!!.setUserList(requiredUsersList)


            // The minus one allows for the current user, who is in hotelUserList but filtered out
            // here; with 8 entries and 5 matches, 5 < 7, so fifteen more are fetched.
            if (requiredUsersList.size < hotelUserList.size - 1) {
                // Some hotel users are still missing, so keep loading.
                loadNextUserList(15)
            }
        }
    }

    private fun loadNextUserList(size: Int) {
        // Sets the page size used by this and later next calls on the same query.
        mUserListQuery!!.setLimit(size)
        mUserListQuery!!.next { list, e ->
            if (e != null) {
                // An error ends this chain of page loads without any message.
                return@next
            }

            // Exclude the current user and sort by nickname.
            Timber.i("loadNextUserList UserListQueryResultHandler list size = %s", list.size)
            list.clearAndAddAll(list.filter { it.userId != ParseUser.getCurrentUser().objectId })

            list.clearAndAddAll(list.sortedBy { it.nickname })

            Timber.i("loadNextUserList list reverse userids = %s", list.map { it.nickname })

            Timber.i("loadNextUserList hotel Other users = %s", hotelUserList + requiredUsersList)

            list.forEach {
                if (hotelUserList.map { it.objectId }.contains(it.userId)) {
                    Timber.i("select user = %s", it.nickname)
                    requiredUsersList.add(it)
                    // These rows are added in this page's order after the rows already shown.
                    mListAdapter!!.addLast(it)
                }
            }

            // Stops once six or more users are matched or a page comes back empty; with 4 matched
            // after a page of 15, another page of 15 is fetched.
            if (requiredUsersList.size < 6 && list.size != 0) {
                // Keep loading while few users are shown and the query still returns results.
                loadNextUserList(15)
            }
        }
    }

    companion object {

        internal fun newInstance(): SelectUserFragment {
            return SelectUserFragment()
        }
    }

}
