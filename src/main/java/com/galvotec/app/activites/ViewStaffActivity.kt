/*
 * Shows a staff member's profile received through a sticky EditStaffEvent and lets the logged-in
 * user edit and save only their own profile. onEditUserEvent stores editUser and fills the form.
 * Tapping save validates the form, runs the base class's image upload, copies the form back into
 * editUser and posts SaveStaffEventRequest on the event bus. The matching SaveStaffEventResponse
 * re-enables save and either closes the screen or shows its message. Admins and superadmins also
 * get a button that hands editUser to the performance screen. A missing Parse session, or a
 * LogOutGlobally event, leads to logout and a return to AuthActivity.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem

import com.parse.ParseUser
import com.galvotec.app.AppData
import com.galvotec.app.EditStaffEvent
import com.galvotec.app.LaunchPerformanceDetailsActivityEvent
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.R
import com.galvotec.app.SaveStaffEventRequest
import com.galvotec.app.SaveStaffEventResponse
import com.galvotec.app.SelectedHotel
import com.galvotec.app.User
import com.galvotec.app.base.ImagePickHelperBase
import com.galvotec.app.base.setImageUsingPicassoUsingFile
import com.galvotec.app.job.LogoutJob

import gtd.utils.gone
import gtd.utils.invisible
import gtd.utils.isSuccess
import gtd.utils.setImageUsingPicasso
import gtd.utils.showAsToast
import gtd.utils.visible

import java.io.File

import kotlinx.android.synthetic.main.activity_update_staff.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class ViewStaffActivity : ImagePickHelperBase() {

    /**
     * Set only from the sticky EditStaffEvent and null until it arrives; the performance button
     * forces it with !!, while updateStaff skips its work when it is null.
     */
    var editUser: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_staff)
        title = getString(R.string.view_staff_activity_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // setup button events
        update_staff_btn_save.setOnClickListener {
            if (validateStaffData()) {
                // Save stays disabled until onSaveStaffEventResponseEvent re-enables it, so
                // repeated taps cannot queue a second upload and save.
                update_staff_btn_save.isEnabled = false
                // updateStaff is handed over as a callback, so it runs after the base class's
                // upload step rather than alongside it.
                uploadImageToParseAndCall { updateStaff() }
            }
        }
        update_staff_btn_cancel.setOnClickListener {
            finish()
        }

        //check to see if the performance button should be displayed
        //get the logged in user
        val loggedInUser = ParseUser.getCurrentUser() as User?
        Timber.d("user role = %s", loggedInUser?.getUserRole()?.name)

        //if the role is not admin or superadmin, than hide the performance button
        if (loggedInUser == null || !loggedInUser.isSuperadmin() && !loggedInUser.isAdmin()) {
            parent_performance_button.invisible()
        } else {
            parent_performance_button.visible()
            update_staff_btn_performance.setOnClickListener {
                // Posted sticky so PerformanceDetailsActivity still receives the user even though
                // it subscribes after this post; the objectId also travels as the "user" extra.
                eventBus.postSticky(LaunchPerformanceDetailsActivityEvent(editUser!!))
                startActivity(Intent(this, PerformanceDetailsActivity::class.java).putExtra("user", editUser!!.objectId))
            }
        }


        setupImagePicker()
    }


    /**
     * With sticky = true, an EditStaffEvent posted before this activity registered is delivered
     * once it registers; removing it afterwards stops it from being replayed to later subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEditUserEvent(event: EditStaffEvent) {
        Timber.i("onEditUserEvent:")

        editUser = event.user
        eventBus.removeStickyEvent(event)

        // only the logged in user may edit their own profile
        if (editUser!!.objectId != ParseUser.getCurrentUser()?.objectId){
            // Only focusability is turned off, so the fields still show their values but cannot be
            // typed into; the save footer and image pickers are hidden as well.
            enableViews(false)
            footerparent.gone()
            pick_from_camera.gone()
            or_tv.gone()
            pick_from_gallery.gone()
        }
        populateUiFromEditStaff()
    }

    override fun onResume() {
        super.onResume()
        // The session can disappear while the screen is in the background, so each resume without
        // a current user runs the same logout path as a global logout.
        if (ParseUser.getCurrentUser() == null) {
            showLoading(true)
            logOutUserSession()
        }
    }

    private fun populateUiFromEditStaff() {
        Timber.i("populateUiFromEditStaff role = %s", editUser?.role)
        editUser!!.let {
            update_staff_et_fname.setText(it.firstName)
            update_staff_et_lname.setText(it.lastName)
            update_staff_et_address.setText(it.address)
            update_staff_et_city.setText(it.city)
            update_staff_et_email.setText(it.email)
            update_staff_et_jobtitle.setText(it.jobTitle)
            update_staff_et_state.setText(it.state)
            update_staff_et_contact.setText(it.contactNumber?.toString())
            update_staff_et_zip.setText(it.zipCode?.toString())
            // role is forced with !!, so a user without a role throws here.
            update_staff_et_role.setText(it.role!!.name)

            if (it.profilePic != null)
                picked_image.setImageUsingPicasso(it.profilePic!!,R.drawable.default_profile_picture)
        }
    }

    private fun enableViews(focusable: Boolean) {
        Timber.i("enableViews")

        update_staff_et_fname.isFocusable = focusable
        update_staff_et_lname.isFocusable = focusable
        update_staff_et_contact.isFocusable = focusable
        update_staff_et_address.isFocusable = focusable
        update_staff_et_city.isFocusable = focusable
        update_staff_et_email.isFocusable = focusable
        update_staff_et_jobtitle.isFocusable = focusable
        update_staff_et_role.isFocusable = focusable
        update_staff_et_state.isFocusable = focusable
        update_staff_et_zip.isFocusable = focusable
    }

    /**
     * Checks the fields in a fixed order and stops at the first blank one, showing only that one's
     * toast; with both first name and email blank, only the first-name message appears. Address,
     * city, state, contact and zip may be blank.
     */
    internal fun validateStaffData(): Boolean {
        Timber.i("validateStaffData")
        if (update_staff_et_fname.text.isNullOrBlank()) {
            getString(R.string.view_staff_activity_first_name_field_empty_toast_message).showAsToast()
            return false
        } else if (update_staff_et_lname.text.isNullOrBlank()) {
            getString(R.string.view_staff_activity_last_name_field_empty_toast_message).showAsToast()
            return false
        } else if (update_staff_et_email.text.isNullOrBlank()) {
            getString(R.string.view_staff_activity_email_field_empty_toast_message).showAsToast()
            return false
        } else if (update_staff_et_jobtitle.text.isNullOrBlank()) {
            getString(R.string.view_staff_activity_job_title_field_empty_toast_message).showAsToast()
            return false
        }

        // all good return true
        return true
    }

    internal fun updateStaff() {
        Timber.i("updateStaff")
        showLoading(message = getString(R.string.view_staff_activity_loading_staff_dialog))
        editUser?.let {
            it.firstName = update_staff_et_fname.text.toString().trim()
            it.lastName = update_staff_et_lname.text.toString().trim()
            it.address = update_staff_et_address.text.toString().trim()
            it.city = update_staff_et_city.text.toString().trim()
            it.state = update_staff_et_state.text.toString().trim()
            it.email = update_staff_et_email.text.toString().trim()
            it.jobTitle = update_staff_et_jobtitle.text.toString().trim()
            // The contact field keeps only digits, so "(555) 123-4567" becomes 5551234567; no
            // digits, or too many for a Long, gives null. The zip is trimmed and parsed as an Int,
            // so "02134" becomes 2134 and "12345-6789" becomes null.
            it.contactNumber = update_staff_et_contact.text.filter(Char::isDigit).toString().toLongOrNull()
            it.zipCode = update_staff_et_zip.text.toString().trim().toIntOrNull()
            // The profile picture changes only when imageFile is set; otherwise the existing value
            // stays.
            imageFile?.let { file ->
                it.profilePic = file.url
            }

            // Saving is left to whichever subscriber handles SaveStaffEventRequest, which replies
            // with SaveStaffEventResponse.
            eventBus.post(SaveStaffEventRequest(editUser!!))
        }
    }

    /**
     * Being sticky, this handler also gets a response that was posted sticky while the activity
     * was not registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSaveStaffEventResponseEvent(event: SaveStaffEventResponse) {
        Timber.i("onSaveStaffEventResponseEvent")
        showLoading(false)
        update_staff_btn_save.isEnabled = true
        if (event.status) {
            finish()
        } else {
            event.message.showAsToast()
        }
    }

    /**
     * Home finishes the screen, but the item still goes on to the superclass handler.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The base class calls this with the captured or picked file so the preview updates before
     * upload.
     */
    override fun showCapturedImage(file: File) {
        picked_image.setImageUsingPicassoUsingFile(file,R.drawable.default_profile_picture)
    }

    private fun setupImagePicker(){
        pick_from_camera.setOnClickListener {
            launchCamera()
        }

        pick_from_gallery.setOnClickListener {
            launchGallery()
        }
    }
    /**
     * Uses the default thread mode, so it runs on whichever thread posted LogOutGlobally.
     */
    @Subscribe
    fun onLogOutGlobally(event: LogOutGlobally) {
        Timber.i("onLogOutGlobally")
        logOutUserSession()
    }

    private fun logOutUserSession() {
        Timber.i("logOutUserSession")

        // On success, clears the cached room, floor and building data and the selected hotel, then
        // opens AuthActivity and finishes this screen. On failure, the user stays here and sees a
        // toast.
        ParseUser.logOutInBackground {
            Timber.i("logOutUserSession %s", it.isSuccess())
            showLoading(false)
            if (it.isSuccess()) {
                // The logout job is cancelled only on versions below Android O.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    LogoutJob.cancelJob()
                }
                AppData.roomStatus.clear()
                AppData.floors.clear()
                AppData.building.clear()
                SelectedHotel.clear()
                SelectedHotel.currentHotel = null
                "User session expired".showAsToast()
                startActivity(Intent(this, AuthActivity::class.java))
                finish()
            } else {
                "SingOut failed".showAsToast()
            }
        }
    }
}
