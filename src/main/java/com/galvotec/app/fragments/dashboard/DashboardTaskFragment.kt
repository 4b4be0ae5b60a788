/*
 * Shows a dashboard list of tasks. Once the activity exists, it wires a tap to open TaskFragment
 * and a refresh button, then posts a task request on the event bus. The progress bar shown by that
 * request is hidden again when the GetAllTaskEventResponse handler runs. The handler filters and
 * orders the tasks before binding them to the RecyclerView. Every step reads widgets through
 * requireView, so all of it must run while the fragment has a view.
 */
package com.galvotec.app.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.github.nitrico.lastadapter.LastAdapter
import com.parse.ParseUser
import com.galvotec.app.BR
import com.galvotec.app.GetAllTaskEventRequest
import com.galvotec.app.GetAllTaskEventResponse
import com.galvotec.app.R
import com.galvotec.app.ShowFragmentEvent
import com.galvotec.app.Task
import com.galvotec.app.User
import com.galvotec.app.adapters.holders.task.customizeRow
import com.galvotec.app.databinding.ItemDashboardTaskBinding
import com.galvotec.app.fragments.BaseFragment
import com.galvotec.app.fragments.TaskFragment
import gtd.utils.clearAndAddAll
import gtd.utils.gone
import gtd.utils.showAsToast
import gtd.utils.timeSheetFilterDate
import gtd.utils.visible
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import timber.log.Timber

class DashboardTaskFragment : BaseFragment() {

    /**
     * The !! means any call made while the fragment has no view throws instead of returning null.
     */
    private fun requireView(): View = view!!

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        Timber.i("onCreateView")
        // Inflate the layout for this fragment
        return inflater?.inflate(R.layout.fragment_dashboard_task, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        Timber.i("onActivityCreated")

        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.task_parent)
                .setOnClickListener {
                    // The section does not open the full task screen itself; it posts the fragment
                    // so a bus subscriber can show it.
                    eventBus.post(ShowFragmentEvent(TaskFragment()))
                }

        requireView().findViewById<ImageButton>(R.id.task_refresh)
                .setOnClickListener { loadTask() }

        // The initial load runs here, after the view is inflated; the refresh button repeats the
        // same request.
        loadTask()
    }


    private fun loadTask() {
        val loading = requireView().findViewById<ProgressBar>(R.id.progress)

        loading.visible()
        // The reply arrives separately in onGetAllTaskEventResponseEvent, which hides the progress
        // bar shown above.
        eventBus.post(GetAllTaskEventRequest(showArchive = false,
                dashboardItems = true))
    }

    @Subscribe
    fun onGetAllTaskEventResponseEvent(event: GetAllTaskEventResponse) {

        // The spinner is hidden before the status check, so it clears on both success and failure.
        requireView().findViewById<ProgressBar>(R.id.progress).gone()
        Timber.d("GetAllTaskEventResponse status =%s and size =%s", event.status,
                event.allTasksList.size)
        if (event.status) {
            val list = ArrayList<Task>()
            val rList = ArrayList<Task>()
            val sList = ArrayList<Task>()

            // Tasks with a recurrence rule go to rList, the rest to list
            event.allTasksList.forEach {
                // The literal string "null" counts as having no recurrence rule, just like null or
                // blank.
                if (it.rrule.isNullOrBlank() || it.rrule == "null") {
                    list.add(it)
                } else {
                    rList.add(it)
                }
            }
            Timber.i("list = %s", list.size)
            Timber.i("rList = %s", rList.size)

            // Keep only the recurring tasks due today
            rList.filter {
                // Both sides are compared after timeSheetFilterDate, so only the date matters. A
                // recurring task due today is kept, and one due tomorrow is dropped.
                it.dueBy?.timeSheetFilterDate() == DateTime.now().toDate().timeSheetFilterDate()
            }.apply { rList.clearAndAddAll(this) }

            // One-off tasks come first and today's recurring tasks follow, but the sorts below
            // replace this order.
            sList.clearAndAddAll(list)
            sList.addAll(rList)


            // Admins and superadmins see every task. Other users see only tasks whose assignee
            // objectId matches theirs, so unassigned tasks are hidden from them.
            if ((ParseUser.getCurrentUser() as User).isAdmin() || (ParseUser.getCurrentUser() as User).isSuperadmin()) {
                sList.sortedByDescending { it.updatedAt }.apply { sList.clearAndAddAll(this) }
            } else {
                sList.filter {
                    it.assignedTo?.objectId == ParseUser.getCurrentUser().objectId
                }.sortedByDescending { it.updatedAt }.apply { sList.clearAndAddAll(this) }
            }

            // For Booleans, true sorts above false, so guest tasks come first and a null guest
            // counts as non-guest. The sort is stable, so updatedAt order holds within each group.
            sList.sortedByDescending { it.guest == true }.apply { populateList(this) }
        } else {
            event.message.showAsToast()
        }

    }

    private fun populateList(allTasksList: List<Task>) {

        Timber.i("populateList size = %s", allTasksList.size)
        val empty = requireView().findViewById<TextView>(R.id.empty_tv)

        // The empty-state text is visible only when the final list has no tasks.
        empty.visible(allTasksList.isEmpty())
        // A new adapter is built and attached on every response, replacing the previous one.
        LastAdapter.with(allTasksList, BR.task)
                .map<Task, ItemDashboardTaskBinding>(R.layout.item_dashboard_task) {
                    onBind {
                        // Each bound row passes its task, status icon and description and location
                        // views to customizeRow for styling.
                        customizeRow(task = binding.task!!,
                                statusImage = view.findViewById<ImageView>(R.id.task_status_img)!!,
                                views = *arrayOf(view.findViewById<TextView>(R.id.task_description),
                                        view.findViewById<TextView>(R.id.task_location)))
                    }
                }
                .into(requireView().findViewById<RecyclerView>(R.id.recyclerView))
    }


}
