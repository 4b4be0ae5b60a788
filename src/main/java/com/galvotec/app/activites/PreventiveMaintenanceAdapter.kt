/*
 * Shows a set of checklists as groups of an expandable list, each with its room entries as child
 * rows showing a checkbox, a name and an action icon. getGroupView and getChildView reuse or
 * inflate a row and hand it to populateGroup or populateChild, which read their data through
 * getGroup and getChild. Tapping a child's checkbox area does not edit the RoomChecklist. It posts
 * an ActionTakenChangedEventRequest on the injected EventBus, either at once when unchecking or
 * after an action is picked from a popup. Callers fill both collections and notify the adapter
 * themselves.
 */
package com.galvotec.app.activites

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import com.galvotec.app.ActionTaken
import com.galvotec.app.ActionTakenChangedEventRequest
import com.galvotec.app.Checklist
import com.galvotec.app.R
import com.galvotec.app.RoomChecklist

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus

class PreventiveMaintenanceAdapter @Inject constructor(val eventBus: EventBus) :
    BaseExpandableListAdapter() {

    /**
     * Group positions follow this set's iteration order, and elementAt walks the set on each
     * lookup.
     */
    var listOfChecklist: Set<Checklist> = mutableSetOf()
    /**
     * Keyed by the groups in listOfChecklist. A group with no entry here reports zero children, so
     * getChild is not reached for it.
     */
    val mapOfRoomChecklist: MutableMap<Checklist, List<RoomChecklist>> = mutableMapOf()

    inner class ViewHolder(val view: View)

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var v = convertView
        if (v == null) {
            val inflater = parent!!.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val row: View = inflater.inflate(R.layout.item_list_preventive, parent, false)
            // The holder only lets a recycled row be found through its tag; child views are still
            // looked up with findViewById on every bind.
            row.tag = ViewHolder(row)
            v = row
        }
        populateChild((v.tag as ViewHolder).view, groupPosition, childPosition)
        return v
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var v = convertView
        if (v == null) {
            val inflater = parent!!.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val row: View = inflater.inflate(R.layout.item_group_preventive, parent, false)
            row.tag = ViewHolder(row)
            v = row
        }
        populateGroup((v.tag as ViewHolder).view, groupPosition)
        return v
    }

    private fun populateGroup(view: View, groupPosition: Int) {
        val item = getGroup(groupPosition)
        view.findViewById<TextView>(R.id.groupName).text = item.name
    }

    private fun populateChild(view: View, groupPosition: Int, childPosition: Int) {
        val roomChecklist = getChild(groupPosition, childPosition)
        view.findViewById<CheckBox>(R.id.checkbox).isChecked = roomChecklist.completed
        view.findViewById<TextView>(R.id.text).text =
            roomChecklist.checklistItem?.name.orEmpty()
        view.findViewById<ImageView>(R.id.image)
            .setImageResource(roomChecklist.actionTakenIcon)
        // Unchecking clears the action right away; checking asks for an action first
        view.findViewById<FrameLayout>(R.id.checkboxParent).setOnClickListener {
            // Decides from the checkbox's on-screen state, not from roomChecklist.completed.
            if (view.findViewById<CheckBox>(R.id.checkbox).isChecked) {
                // The box is unchecked here directly, while checking waits for the popup, whose
                // choice is only posted as an event.
                view.findViewById<CheckBox>(R.id.checkbox).isChecked = false
                eventBus.post(ActionTakenChangedEventRequest(roomChecklist, isCompleted = false))
            } else {
                showPopup(view.findViewById(R.id.checkboxParent), roomChecklist)
            }
        }
    }

    private fun showPopup(view: View, roomChecklist: RoomChecklist) {
        val menu = PopupMenu(view.context, view)
        // Adds one entry per ActionTaken, titled by its value.
        val items = ActionTaken.values().map { menu.menu.add(it.value) }
        menu.setOnMenuItemClickListener { menuItem ->
            val action = ActionTaken.fromValue(menuItem.title.toString().trim())
            // Only NA and OK mark the item as completed
            eventBus.post(
                ActionTakenChangedEventRequest(
                    roomChecklist, action,
                    action == ActionTaken.NA || action == ActionTaken.OK
                )
            )
            // Returning true reports the menu click as handled.
            true
        }
        menu.show()
    }

    /**
     * Returns 0 when the group has no mapped entries.
     */
    override fun getChildrenCount(groupPosition: Int): Int =
        mapOfRoomChecklist[listOfChecklist.elementAt(groupPosition)]?.size ?: 0

    override fun getGroupCount(): Int = listOfChecklist.size

    override fun getGroup(groupPosition: Int): Checklist = listOfChecklist.elementAt(groupPosition)

    override fun getChild(groupPosition: Int, childPosition: Int): RoomChecklist =
        mapOfRoomChecklist[listOfChecklist.elementAt(groupPosition)]!![childPosition]

    /**
     * Child and group ids are just positions, which is why hasStableIds returns false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
