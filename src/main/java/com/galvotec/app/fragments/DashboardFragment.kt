/*
 * Hosts five child fragments in the slots of fragment_dashboard and sets the activity title.
 * Dependencies are injected in onCreate, the empty layout is inflated in onCreateView, and the
 * children are placed in onActivityCreated, once the host activity exists. All five go in one
 * transaction, so they are added together.
 */
package com.galvotec.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galvotec.app.R
import com.galvotec.app.base.App
import com.galvotec.app.fragments.dashboard.DashboardBriefingFragment
import com.galvotec.app.fragments.dashboard.DashboardInventoryFragment
import com.galvotec.app.fragments.dashboard.DashboardRoomsFragment
import com.galvotec.app.fragments.dashboard.DashboardStaffFragment
import com.galvotec.app.fragments.dashboard.DashboardTaskFragment
import timber.log.Timber

/**
 * The first screen after sign-in: the five dashboard cards (today's tasks, rooms by status, staff
 * signed in, low inventory, last brief), each a child fragment that loads itself and opens its
 * full screen when tapped.
 */
class DashboardFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        App.getInstance().component.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        Timber.i("onCreateView")
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! holds here, since onActivityCreated only runs while the fragment is attached to
        // its activity.
        activity!!.title = getString(R.string.dashboard_fragment_title)
        // The cards are added once; after a configuration change the child manager restores them.
        if (savedInstanceState == null) {
            // replace leaves exactly one card per slot; commit runs the transaction after this
            // method returns, not at once.
            childFragmentManager.beginTransaction()
                    .replace(R.id.dashboard_task, DashboardTaskFragment())
                    .replace(R.id.dashboard_rooms, DashboardRoomsFragment())
                    .replace(R.id.dashboard_staff, DashboardStaffFragment())
                    .replace(R.id.dashboard_inventory, DashboardInventoryFragment())
                    .replace(R.id.dashboard_briefing, DashboardBriefingFragment())
                    .commit()
        }
    }
}
