/*
 * Lets the user create a new inventory item, or edit one handed over through a sticky
 * EditInventoryEvent, with an optional product photo. Save validates the fields, disables both
 * buttons and passes the create or update step to uploadImageToParseAndCall. Each step then posts
 * a SaveInventoryEventRequest. The matching SaveInventoryEventResponse re-enables the buttons and
 * either closes the screen or shows its message. If no Parse user is found on resume, or a
 * LogOutGlobally event arrives, the session is logged out and AuthActivity is opened.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import com.parse.ParseUser
import com.galvotec.app.AppData
import com.galvotec.app.EditInventoryEvent
import com.galvotec.app.InventoryDetails
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.R
import com.galvotec.app.SaveInventoryEventRequest
import com.galvotec.app.SaveInventoryEventResponse
import com.galvotec.app.SelectedHotel
import com.galvotec.app.base.ImagePickHelperBase
import com.galvotec.app.base.setImageUsingPicassoUsingFile
import com.galvotec.app.job.LogoutJob
import gtd.utils.isSuccess
import gtd.utils.setImageUsingPicasso
import gtd.utils.showAsToast
import kotlinx.android.synthetic.main.activity_add_inventory.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.io.File

class AddInventoryActivity : ImagePickHelperBase() {

    /**
     * Null means create mode; only onEditInventoryEvent sets it, and updateInventory writes the
     * form values into this same object.
     */
    var editInventory : InventoryDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_inventory)
        title = getString(R.string.add_inventory_activity_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        add_in_save.setOnClickListener {
            if(validateData()){
                showLoading(message = getString(R.string.add_inventory_activity_loading_inventories_dialog))
                // Both buttons stay disabled until getNewInventoryResponseEvent runs, so a second
                // tap cannot post another request while one is pending.
                add_in_save.isEnabled = false
                add_in_cancel.isEnabled = false
                if(editInventory == null)
                    uploadImageToParseAndCall { createInventory() }
                else
                    uploadImageToParseAndCall { updateInventory() }
            }
        }
        add_in_cancel.setOnClickListener {
            finish()
        }
        setupImagePicker()
    }

    private fun populateUiFromEditInventory() {
        Timber.i("populateUiFromEditInventory")
        // Numbers are shown with toString, so a quantity of 5 appears as "5"; a null productImg
        // leaves the image view as it was.
        editInventory?.apply {
            add_in_product.setText(productName)
            add_in_description.setText(productDescription)
            add_in_available.setText(quantityAvailable.toString())
            add_in_limit.setText(alertLimit.toString())
            productImg?.let {
                picked_image.setImageUsingPicasso(it, R.drawable.default_inventory)
            }
        }
    }

    fun createInventory() {
        Timber.i("createInventory :")
        // Replaces the loading message shown by the save click while the request is built.
        showLoading(message = getString(R.string.add_inventory_activity_adding_inventory_dialog))
        val inventory = InventoryDetails().apply {
            productName = add_in_product.text.trim().toString()
            productDescription = add_in_description.text.trim().toString()
            // Relies on validateData having rejected quantity text that is no Int before this runs.
            quantityAvailable = add_in_available.text.trim().toString().toInt()
            alertLimit = add_in_limit.text.trim().toString().toInt()
            // With no picked image, productImg is left unset on the new item.
            imageFile?.let {
               productImg = it.url
            }
        }
        // Posted as a normal event, while the update request below is posted sticky.
        eventBus.post(SaveInventoryEventRequest(inventoryDetails = inventory))
    }

    fun updateInventory(){
        Timber.i("updateInventory")
        showLoading(message = getString(R.string.add_inventory_activity_updating_inventory_dialog))
        // The object received in the edit event is changed in place before the save is confirmed;
        // the save click only reaches here when editInventory is non-null.
        editInventory!!.apply {
            productName = add_in_product.text.trim().toString()
            productDescription = add_in_description.text.trim().toString()
            quantityAvailable = add_in_available.text.trim().toString().toInt()
            alertLimit = add_in_limit.text.trim().toString().toInt()
            // Without a new image the existing productImg is kept.
            imageFile?.let {
                editInventory?.productImg = it.url
            }
        }
        eventBus.postSticky(SaveInventoryEventRequest(inventoryDetails = editInventory!!, isEdit = true))
    }

    /**
     * Checks run in order and stop at the first blank field (or number too large for an Int), so
     * only one toast shows.
     */
    fun validateData() : Boolean {
        Timber.i("validateData")
        when {
            add_in_product.text.isNullOrBlank() -> {
                getString(R.string.add_inventory_activity_product_empty_toast_message).showAsToast()
                return false
            }
            // Text that is not a plain integer, such as "1a", also fails here, while a negative
            // value like "-3" parses and passes.
            add_in_available.text.trim().toString().toIntOrNull() == null -> {
                getString(R.string.add_inventory_activity_quantity_empty_toast_message).showAsToast()
                return false
            }
            add_in_limit.text.trim().toString().toIntOrNull() == null -> {
                getString(R.string.add_inventory_activity_alert_limiti_empty_toast_message).showAsToast()
                return false
            }
            else -> return true
        }
    }

    /**
     * Sticky delivery means a response posted while this screen was not registered still arrives
     * once it registers; MAIN is needed because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun getNewInventoryResponseEvent(event : SaveInventoryEventResponse) {
        Timber.i("getNewInventoryResponseEvent : ")
        showLoading(false)
        add_in_save.isEnabled = true
        add_in_cancel.isEnabled = true
        // On failure the screen stays open with the typed values intact, so the user can retry.
        if(event.status)
            finish()
        else
            event.message.showAsToast()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEditInventoryEvent(event : EditInventoryEvent) {
        Timber.i("onEditInventoryEvent selected Inventory = ${event.inventoryDetails.productName}")
        editInventory = event.inventoryDetails
        // Removing the sticky event stops it from being delivered again to later subscribers,
        // which would otherwise put them into edit mode with this item.
        eventBus.removeStickyEvent(event)
        editInventory?.let {
            populateUiFromEditInventory()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Home closes the screen, but the call still falls through to the base implementation.
        if(item!!.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the local file right away, with the camera icon as placeholder while it loads.
     */
    override fun showCapturedImage(file: File) {
        picked_image.setImageUsingPicassoUsingFile(file, R.drawable.ic_photo_camera)
    }

    private fun setupImagePicker() {
        pick_from_camera.setOnClickListener {
            launchCamera()
        }
        pick_from_gallery.setOnClickListener {
            launchGallery()
        }
    }

    override fun onResume() {
        super.onResume()
        // No logged-in user left: end the session and go back to sign in
        if(ParseUser.getCurrentUser() == null) {
            // The loading indicator stays up until the logout callback hides it.
            showLoading(true)
            logOutUserSession()
        }
    }

    /**
     * With the default thread mode this runs on the thread that posted the event.
     */
    @Subscribe
    fun onLogOutGloballyEvent(event: LogOutGlobally) {
        Timber.i("onLogOutGloballyEvent")
        logOutUserSession()
    }

    private fun logOutUserSession() {
        Timber.i("logOutUserSession")
        // The callback runs once the Parse logout finishes, and both outcomes hide the loading
        // indicator first.
        ParseUser.logOutInBackground {
            Timber.i("logOutUserSession %s", it.isSuccess())
            showLoading(false)
            when (it.isSuccess()) {
                true -> {
                    // The LogoutJob is cancelled only below Android O.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                        LogoutJob.cancelJob()
                    // The cached room, floor and building data and the selected hotel are cleared
                    // before AuthActivity opens.
                    AppData.apply {
                        roomStatus.clear()
                        floors.clear()
                        building.clear()
                    }
                    SelectedHotel.clear()
                    SelectedHotel.currentHotel = null
                    "User session expired".showAsToast()
                    startActivity(Intent(this, AuthActivity::class.java))
                    finish()
                }
                // On failure the user stays on this screen and only sees the toast.
                false -> "SingOut failed".showAsToast()
            }
        }
    }

}
