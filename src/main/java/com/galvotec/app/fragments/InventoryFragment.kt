/*
 * Shows the inventory list: it posts a load request on the event bus, and when the response
 * arrives it fills a RecyclerView from allInventoryList. Loading starts in onActivityCreated and
 * again from the refresh menu item, and each load shows a loading dialog that the response handler
 * hides. Each row's popup menu either posts a sticky edit event and opens the add screen, or posts
 * a delete request. Save responses then change allInventoryList in place, by replacing, removing
 * or appending an item, and notify the adapter built over that same list. The add menu item is
 * shown only for admin or superadmin users.
 */
package com.galvotec.app.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.PopupMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import com.parse.ParseUser
import com.galvotec.app.BR
import com.galvotec.app.EditInventoryEvent
import com.galvotec.app.GetAllInventoryEventRequest
import com.galvotec.app.GetAllInventoryEventResponse
import com.galvotec.app.InventoryDetails
import com.galvotec.app.R
import com.galvotec.app.SaveInventoryEventRequest
import com.galvotec.app.SaveInventoryEventResponse
import com.galvotec.app.User
import com.galvotec.app.activites.AddInventoryActivity
import com.galvotec.app.base.App
import com.galvotec.app.databinding.ItemInventoryBinding
import gtd.utils.customRoundImage
import gtd.utils.formatDate
import gtd.utils.showAsToast
import gtd.utils.visible
import kotlinx.android.synthetic.main.fragment_inventory.view.*
import kotlinx.android.synthetic.main.item_inventory.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class InventoryFragment : BaseFragment() {

    /**
     * Built by initInventoryList after each successful load, or on the first successful add when
     * no load has built it yet.
     */
    lateinit var inventoryAdapter: LastAdapter

    /**
     * The list object the current adapter was built on, so save responses change it in place and
     * then notify the adapter.
     */
    var allInventoryList: MutableList<InventoryDetails> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("onCreate")
        App.getInstance().component.inject(this)
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        Timber.i("onCreateView")
        return inflater?.inflate(R.layout.fragment_inventory, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.i("onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        activity.title = getString(R.string.inventory_fragment_title)

        // The dialog stays up until onGetAllInventoryDetailsResponseEvent calls
        // showLoading(false).
        showLoading(message = getString(R.string.inventory_fragment_loading_inventory_dialog))

        eventBus.post(GetAllInventoryEventRequest())
    }

    /**
     * No thread mode is given, so EventBus delivers this on the thread that posted the response.
     */
    @Subscribe
    fun onGetAllInventoryDetailsResponseEvent(event: GetAllInventoryEventResponse) {
        Timber.i("InGetAllInventoryDetailsResponseEvent inventories size = ${event.allInventory.size}")

        showLoading(false)

        if (event.status) {
            // clear() empties the old list object, which the previous adapter was built on, before
            // the field is pointed at a copy of the response.
            allInventoryList.clear()
            allInventoryList = event.allInventory.toMutableList()

            initInventoryList(allInventoryList)
        } else event.message.showAsToast()

        // The empty text's visibility follows the current list, after both success and failure.
        view!!.findViewById<TextView>(R.id.inventory_empty_text).visible(allInventoryList.isEmpty())
    }

    private fun initInventoryList(allInventory: List<InventoryDetails>) {
        Timber.i("initInventoryList")
        // Each item is bound to the inventory_details layout variable, and onBind sets what the
        // binding does not: the image, the menu, the date and the stock icon.
        inventoryAdapter = LastAdapter.with(allInventory, BR.inventory_details)
                .map<InventoryDetails>(Type<ItemInventoryBinding>(R.layout.item_inventory).apply {
                    onBind {
                        val inventoryDetails = it.binding.inventoryDetails!!
                        // Captured at bind time, so the popup acts on the item in the list when
                        // this row was last bound.
                        val inventory = allInventory[it.position]

                        // A null image falls back to the default inventory drawable.
                        if (inventoryDetails.productImg != null) {
                            it.view!!.item_inventory_item_pic.customRoundImage(
                                    inventoryDetails.productImg, R.drawable.default_inventory)
                        } else it.view!!.item_inventory_item_pic.setImageResource(R.drawable.default_inventory)
                        it.view.item_inventory_item_more.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                Timber.i("more item onClick")
                                // Items are added by title only, and showPopPupMenu tells them
                                // apart by the same strings.
                                val popupMenu = PopupMenu(view.item_inventory_item_more.context, view.item_inventory_item_more)
                                popupMenu.menu.add(getString(R.string.menu_edit))
                                popupMenu.menu.add(getString(R.string.menu_delete))
                                showPopPupMenu(popupMenu, inventory)
                            }
                        })
                        it.view.item_inventory_item_date.text = inventoryDetails.updatedAt.formatDate()
                        // At or below the limit counts as low: with a limit of 5, 5 available
                        // shows the low icon and 6 shows the high one.
                        if (inventoryDetails.alertLimit >= inventoryDetails.quantityAvailable) {
                            it.view.item_inventory_item_stock.setCompoundDrawablesWithIntrinsicBounds(
                                    0, 0, R.drawable.ic_supply_low, 0
                            )
                        } else {
                            it.view.item_inventory_item_stock.setCompoundDrawablesWithIntrinsicBounds(
                                    0, 0, R.drawable.ic_supply_high, 0
                            )
                        }
                    }
                }).into(view!!.inventory_recyclerview)
    }


    fun showPopPupMenu(popUp: PopupMenu, inventory: InventoryDetails) {
        Timber.i("showPopPupMenu")
        popUp.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(it: MenuItem): Boolean {
                // Any other title does nothing but is still reported as handled.
                when (it.title) {
                    getString(R.string.menu_edit) -> performEdit(inventory)
                    getString(R.string.menu_delete) -> deleteInventory(inventory)
                }
                return true
            }
        })
        popUp.show()
    }

    private fun performEdit(inventory: InventoryDetails) {
        Timber.i("performEdit")
        // Sticky, so the edit screen can still receive the item when it subscribes after this
        // post.
        eventBus.postSticky(EditInventoryEvent(inventory))
        view?.context?.startActivity(Intent(activity, AddInventoryActivity::class.java))
    }


    private fun deleteInventory(inventory: InventoryDetails) {
        Timber.i("deleteInventory")
        // The row stays until a delete response reaches onSaveInventoryResponseEvent.
        eventBus.post(SaveInventoryEventRequest(inventory, isDelete = true))
    }


    /**
     * Sticky on the main thread: a response posted while this fragment was not subscribed is
     * delivered once it subscribes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSaveInventoryResponseEvent(event: SaveInventoryEventResponse) {
        Timber.i("onSaveInventoryResponseEvent ")
        showLoading(message = getString(R.string.inventory_fragment_loading_inventory_dialog))

        if (event.status && event.isEdit) {
            // Every entry whose objectId matches is replaced and redrawn.
            for ((i, inv) in allInventoryList.withIndex()) {
                if (inv.objectId == event.inventoryDetails?.objectId) {
                    allInventoryList[i] = event.inventoryDetails!!
                    inventoryAdapter.notifyItemChanged(i)
                }
            }
        } else if (event.status && event.isDelete) {
            // indexOf matches by equals on InventoryDetails; with no match, nothing changes and no
            // toast is shown.
            val index = allInventoryList.indexOf(event.inventoryDetails)
            if (index != -1) {
                allInventoryList.removeAt(index)
                inventoryAdapter.notifyItemRemoved(index)
                getString(R.string.inventory_fragment_deleted_inventory_toast_message)
                        .showAsToast()
            }
        } else if (event.status) {

            allInventoryList.add(event.inventoryDetails!!)
            // Builds the adapter if no load has succeeded yet.
            if (::inventoryAdapter.isInitialized) inventoryAdapter.notifyDataSetChanged() else initInventoryList(allInventoryList)
        }

        showLoading(false)
        // Removing the sticky event keeps it from being handled again when the fragment subscribes
        // next time.
        eventBus.removeStickyEvent(event)
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        Timber.i("onCreateOptionsMenu")
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first stops items from appearing twice when the menu was already inflated.
        menu?.clear()
        inflater?.inflate(R.menu.menu_inventory, menu)
        // With no logged-in user, a new User is checked for admin rights instead.
        val user = if (ParseUser.getCurrentUser() != null) ParseUser.getCurrentUser() as User else User()
        menu?.findItem(R.id.menu_in_add)?.isVisible = (user.isAdmin() || user.isSuperadmin())
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        Timber.i("onOptionsItemSelected")
        when (item?.itemId) {
            R.id.menu_in_add -> {
                Timber.i("Add button clicked")
                // No edit event is posted here, unlike performEdit.
                startActivity(Intent(activity, AddInventoryActivity::class.java))
            }
            R.id.menu_in_refresh -> {
                showLoading(message = getString(R.string.inventory_fragment_loading_inventory_dialog))
                eventBus.post(GetAllInventoryEventRequest())
            }
        }
        // Returns the superclass result even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun newInstance(): InventoryFragment {
            return InventoryFragment()
        }
    }
}
