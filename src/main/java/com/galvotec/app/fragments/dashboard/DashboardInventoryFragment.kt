/*
 * Lists, on a dashboard card, the inventory items whose available quantity is at or below their
 * alert limit. loadInventory shows the spinner and posts a request on the inherited event bus. The
 * subscribed handler hides the spinner, then filters the returned items and binds them to the
 * RecyclerView, or toasts the message on failure. Tapping the card opens the full
 * InventoryFragment, and the refresh button repeats the load.
 */
package com.galvotec.app.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.nitrico.lastadapter.LastAdapter
import com.galvotec.app.BR
import com.galvotec.app.GetAllInventoryEventRequest
import com.galvotec.app.GetAllInventoryEventResponse
import com.galvotec.app.InventoryDetails
import com.galvotec.app.R
import com.galvotec.app.ShowFragmentEvent
import com.galvotec.app.databinding.ItemDashboardInventoryBinding
import com.galvotec.app.fragments.BaseFragment
import com.galvotec.app.fragments.InventoryFragment

import gtd.utils.customRoundImage
import gtd.utils.gone
import gtd.utils.showAsToast
import gtd.utils.visible

import kotlinx.android.synthetic.main.fragment_dashboard_inventory.*
import kotlinx.android.synthetic.main.item_dashboard_inventory.view.*

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class DashboardInventoryFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.i("onCreateView")
        return inflater?.inflate(R.layout.fragment_dashboard_inventory, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.i("onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        inventory_parent.setOnClickListener { eventBus.post(ShowFragmentEvent(InventoryFragment())) }
        inventory_refresh.setOnClickListener { loadInventory() }

        // Runs the first load once both click listeners are attached.
        loadInventory()
    }

    private fun loadInventory() {
        Timber.i("loadInventory")
        progress.visible()
        eventBus.post(GetAllInventoryEventRequest())
    }

    @Subscribe
    fun onGetAllInventoryDetailsResponseEvent(event: GetAllInventoryEventResponse) {
        Timber.i("InGetAllInventoryDetailsResponseEvent inventories size = ${event.allInventory.size}")
        progress.gone()
        if (event.status) {
            // An item is kept when alertLimit >= quantityAvailable. With a limit of 10, a quantity
            // of 10 stays in the list and a quantity of 11 is dropped.
            populateInventory(event.allInventory.filter { it.alertLimit >= it.quantityAvailable  })
        }
        else{
            event.message.showAsToast()
        }
    }

    private fun populateInventory(invDtlList: List<InventoryDetails>) {
        Timber.i("populateInventory")
        // Whether the empty label shows depends on the filtered list, not on the full response.
        empty_tv.visible(invDtlList.isEmpty())
        // A new adapter is built on every successful response and attached to the RecyclerView,
        // replacing the one from any earlier load.
        LastAdapter.with(invDtlList, BR.inventory_details)
                .map<InventoryDetails, ItemDashboardInventoryBinding>(R.layout.item_dashboard_inventory) {
                    onBind {
                        // LastAdapter places each item in the binding under BR.inventory_details,
                        // and this reads it back.
                        val item = binding.inventoryDetails
                        with(item!!) {
                            view.item_inventory_item_pic.customRoundImage(productImg, placeHolder = R.drawable
                                    .default_inventory)
                            view.item_inventory_item_stock.run {
                                // The stock text gets a right-hand icon: the low-supply one when
                                // the quantity is at or below the alert limit, otherwise the
                                // high-supply one.
                                if (alertLimit >= quantityAvailable) {
                                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_supply_low,0)

                                } else {
                                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_supply_high, 0)
                                }
                            }
                        }
                    }
                }
                .into(recyclerView)
    }

}
