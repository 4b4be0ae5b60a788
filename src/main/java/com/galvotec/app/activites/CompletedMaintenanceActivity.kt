/*
 * Shows maintenance items whose status is "done" or "approved" and lets the user approve, redo,
 * archive or delete them. A load posts GetAllMaintenanceEventRequest on the event bus, and the
 * GetAllMaintenanceEventResponse handler filters and sorts the items into maintenanceList. It then
 * rebuilds the LastAdapter on the RecyclerView. Each row's popup menu posts a
 * SaveMaintenanceEventRequest, and the sticky SaveMaintenanceEventResponse handler finds the item
 * in maintenanceList by indexOf to remove or refresh its row. When no Parse user is signed in on
 * resume, the session is logged out and the auth screen is opened instead.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v7.widget.PopupMenu
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import com.github.nitrico.lastadapter.LastAdapter
import com.parse.LogOutCallback
import com.parse.ParseUser
import com.galvotec.app.AppData
import com.galvotec.app.BR
import com.galvotec.app.Damage
import com.galvotec.app.GetAllMaintenanceEventRequest
import com.galvotec.app.GetAllMaintenanceEventResponse
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.R
import com.galvotec.app.SaveMaintenanceEventRequest
import com.galvotec.app.SaveMaintenanceEventResponse
import com.galvotec.app.SelectedHotel
import com.galvotec.app.databinding.ItemMaintenanceListBinding
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.job.LogoutJob

import gtd.utils.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_maintenance.*
import kotlinx.android.synthetic.main.item_maintenance_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class CompletedMaintenanceActivity : BaseActivity() {

    /**
     * Assigned only in initMaintenanceList, so a save response that arrives before the first load
     * response would hit an uninitialized lateinit property.
     */
    lateinit var maintenanceAdapter: LastAdapter
    /**
     * Holds the filtered, sorted items from the latest load; save responses look items up here
     * with indexOf, so matching depends on Damage equality.
     */
    private var maintenanceList: MutableList<Damage> = mutableListOf()
    /**
     * Overwritten on every row bind, so it only ever holds the text views of the row bound last.
     */
    var views: Array<TextView> = emptyArray()

    //region Activity Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before synthetic view properties such as image_text_view can
        // be read.
        setContentView(R.layout.fragment_maintenance)
        if (supportActionBar != null)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        image_text_view.text = "Fixed Image"
    }

    override fun onResume() {
        // Reloads on every return to the foreground, so changes made on other screens show up
        // here.
        super.onResume()
        title = "Completed"
        if (ParseUser.getCurrentUser() != null) {
            loadMaintenance()
        } else {
            // The spinner stays up until the logout callback hides it.
            showLoading(true)
            logOutUserSession()
        }
    }

    //endregion

    //region Maintenance Method

    private fun loadMaintenance() {
        // Hidden again by the load response handler, on success or failure.
        showLoading(true)
        eventBus.post(GetAllMaintenanceEventRequest())
    }

    /**
     * Default EventBus thread mode delivers on the posting thread, and this handler touches views.
     */
    @Subscribe
    fun getAllMaintenanceEventResponseEvent(event: GetAllMaintenanceEventResponse) {
        Timber.i("getAllMaintenanceEventResponseEvent size = %s", event.maintenanceList.size)
        showLoading(false)
        if (event.status) {
            val filteredMaintenanceList = event.maintenanceList.filter {
                // For example, items with status "done" or "approved" are kept, while "redo" or
                // null statuses are dropped.
                it.status == "done" || it.status == "approved"
            }
            maintenanceList.clearAndAddAll(filteredMaintenanceList.sortedByDescending { it.updatedAt.timeSheetFilterDate() }.sortUsingLocation())
            Timber.d("maintenanceList size = %s", maintenanceList.size)
            // The adapter is rebuilt from the priority-sorted list on each load, replacing any
            // earlier adapter.
            initMaintenanceList(maintenanceList.sortUsingPriority())
        } else {
            event.message.showAsToast()
        }
    }

    /**
     * Sticky delivery also hands over the last posted response when the activity registers, and
     * MAIN runs it on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSaveMaintenanceEventResponseEvent(event: SaveMaintenanceEventResponse) {
        Timber.i("onSaveMaintenanceEventResponseEvent name = %s", event.damage?.damageDescription)
        showLoading(false)
        if (event.status) {
            // updatedStatus is checked before isArchived; any response matching none of the
            // branches leaves the list unchanged.
            if (event.updatedStatus == "redo") {
                // indexOf gives -1 when the item is no longer in the list, for example after a
                // reload, and the guard skips the update.
                val index = maintenanceList.indexOf(event.damage)
                if (index != -1) {
                    maintenanceList.removeAt(index)
                    maintenanceAdapter.notifyItemRemoved(index)
                }
            } else if (event.updatedStatus == "approved") {
                val index = maintenanceList.indexOf(event.damage)
                if (index != -1) {
                    // The item stays in the list; rebinding recolors its text through
                    // changeTextColor.
                    maintenanceAdapter.notifyItemChanged(index)
                }
            } else if (event.isArchived) {
                val index = maintenanceList.indexOf(event.damage)
                if (index != -1) {
                    maintenanceList.removeAt(index)
                    maintenanceAdapter.notifyItemRemoved(index)
                }
            }
        }
    }

    internal fun changeTextColor(views: Array<TextView>, status: String?) {
        Timber.i("changeTextColor")
        // Only "approved" gets green; every other status, null included, gets orange. map is used
        // only for its side effect.
        if (status == "approved") {
            views.map {
                it.setTextColor(Color.parseColor("#02B801"))
            }
        } else {
            views.map {
                it.setTextColor(Color.parseColor("#fb7e24"))
            }
        }
    }

    private fun initMaintenanceList(listOfMaintenance: List<Damage>) {
        Timber.i("initMaintenanceList")
        // The adapter is still built for an empty list, so rows from an earlier load are cleared.
        if (listOfMaintenance.isEmpty()) {
            maintenance_empty_text.visible()
        } else {
            maintenance_empty_text.gone()
        }
        maintenanceAdapter = LastAdapter.with(listOfMaintenance, BR.damage)
            .map<Damage, ItemMaintenanceListBinding>(R.layout.item_maintenance_list) {
                onBind {
                    with(binding) {
                        // Throws if a row is bound without a damage value.
                        val maintenance = damage!!
                        views = arrayOf(view.item_maintenance_name, view.item_maintenance_location, view.item_maintenance_date)
                        changeTextColor(views, maintenance.status)
                        // The color is chosen from the text already bound into the priority view,
                        // not from a Damage field, and the match is case-sensitive. For example,
                        // "High" falls through to black.
                        if (view.item_maintenance_priority.text == "high") {
                            (view.item_maintenance_priority_color.background as GradientDrawable).setColor((Color.RED))
                        } else if (view.item_maintenance_priority.text == "medium") {
                            (view.item_maintenance_priority_color.background as GradientDrawable).setColor((Color.parseColor("#FBC02F")))
                        } else if (view.item_maintenance_priority.text == "low") {
                            (view.item_maintenance_priority_color.background as GradientDrawable).setColor((Color.parseColor("#02B801")))
                        } else {
                            (view.item_maintenance_priority_color.background as GradientDrawable).setColor((Color.BLACK))
                        }
                        // Comparing with true treats a null guest flag as false. The icon is
                        // appended to the current text, so the row relies on the binding resetting
                        // the name on each bind.
                        if (maintenance.guest == true) {
                            view.item_maintenance_name.text = "${view.item_maintenance_name.text} : ${getEmoticon(0x1F464)}"
                        }
                        view.item_maintenance_date.text = maintenance.updatedAt.maintenanceDate()

                        // Rows are recycled, so the else branch also clears the click listener
                        // left by a previous item that had a fixed image.
                        if (maintenance.fixedAttachmentUrl != null) {
                            view.item_maintenance_attachment.setImageUsingPicasso(maintenance.fixedAttachmentUrl!!, R.drawable.ic_photo_camera)
                            view.item_maintenance_attachment.setOnClickListener {
                                val intent = Intent(this@CompletedMaintenanceActivity, ViewImageActivity::class.java)
                                intent.putExtra("imagePath", maintenance.fixedAttachmentUrl)
                                startActivity(intent)
                            }
                        } else {
                            view.item_maintenance_attachment.setImageResource(R.drawable.ic_camera)
                            view.item_maintenance_attachment.setOnClickListener(null)
                        }

                        view.item_maintenance_item_more.setOnClickListener {
                            // Titles are added as plain strings, and showPopPupMenu matches clicks
                            // by those same titles.
                            val popUp = PopupMenu(it.item_maintenance_item_more.context, it.item_maintenance_item_more)
                            popUp.menu.add("Approve")
                            popUp.menu.add("Redo")
                            popUp.menu.add(getString(R.string.menu_archive))
                            popUp.menu.add(getString(R.string.menu_delete))
                            showPopPupMenu(popUp, maintenance)
                        }
                    }
                }
            }.into(maintenance_RecyclerView)
    }

    /**
     * Character.toChars turns a code point above 0xFFFF into a surrogate pair, so 0x1F464 becomes
     * a two-char String.
     */
    internal fun getEmoticon(originalUnicode: Int): String? = String(Character.toChars(originalUnicode))

    internal fun showPopPupMenu(popUp: PopupMenu, maintenance: Damage) {
        Timber.i("showPopPupMenu")
        // Returning true marks the click as handled, even when the title matches none of the four
        // entries.
        popUp.setOnMenuItemClickListener { item: MenuItem ->
            when (item.title) {
                getString(R.string.menu_archive) -> archiveMaintenance(maintenance)
                getString(R.string.menu_delete) -> deleteMaintenance(maintenance)
                "Redo" -> updateMaintenanceStatus(maintenance, "redo")
                "Approve" -> updateMaintenanceStatus(maintenance, "approved")
            }
            true
        }
        popUp.show()
    }

    private fun deleteMaintenance(maintenance: Damage) {
        Timber.i("deleteMaintenance")
        // Unlike updateMaintenanceStatus, this does not show the spinner; the save response hides
        // it either way.
        eventBus.post(SaveMaintenanceEventRequest(maintenance, isDelete = true))
    }

    private fun archiveMaintenance(maintenance: Damage) {
        Timber.i("archiveMaintenance")
        eventBus.post(SaveMaintenanceEventRequest(maintenance, isArchived = true))
    }

    private fun updateMaintenanceStatus(maintenance: Damage, status: String) {
        Timber.i("updateMaintenanceStatus status = %s", status)
        // The spinner stays until the sticky save response handler runs.
        showLoading(true)
        eventBus.post(SaveMaintenanceEventRequest(maintenance, status))
    }
    //endregion

    //region Menu Handling

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_completed_maintenance, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Throws if the framework passes a null item. Both branches still fall through to the
        // superclass.
        when (item!!.itemId) {
            R.id.menu_completed_maintenance_refresh -> {
                loadMaintenance()
            }
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
    //endregion

    //region Date Handling

    fun Date.maintenanceDate(): String = SimpleDateFormat("dd-MMM-yyyy, hh:mm a", Locale.ENGLISH).format(this)

    fun Date.filterMaintenanceDate(): String = SimpleDateFormat("EEE MMM dd", Locale.ENGLISH).format(this)
    //endregion

    //region Log Out handling
    @Subscribe
    fun onLogOutGloballyEvent(event: LogOutGlobally) {
        Timber.i("onLogOutGloballyEvent")
        // Any LogOutGlobally post ends this screen's session through the same path as a missing
        // user on resume.
        logOutUserSession()
    }

    private fun logOutUserSession() {
        Timber.i("logOutUserSession")
        // The spinner is hidden on both outcomes; on failure only a toast is shown and the
        // activity stays open.
        ParseUser.logOutInBackground(LogOutCallback { e ->
            Timber.i("logOutUserSession %s", e.isSuccess())
            showLoading(false)
            if (e.isSuccess()) {
                // LogoutJob is cancelled only below Android O.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                    LogoutJob.cancelJob()
                }
                // Cached room, floor and building data and the selected hotel are cleared so the
                // next sign-in starts fresh.
                AppData.run {
                    roomStatus.clear()
                    floors.clear()
                    building.clear()
                }
                SelectedHotel.currentHotel = null
                "User session expired".showAsToast()
                startActivity(Intent(this@CompletedMaintenanceActivity, AuthActivity::class.java))
                // Finishing keeps Back from returning to this screen after logout.
                finish()
            } else {
                "SingOut failed".showAsToast()
            }
        })
    }
    //endregion

}
