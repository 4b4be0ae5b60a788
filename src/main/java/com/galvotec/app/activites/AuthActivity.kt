/*
 * Drives the sign-in screen. The form starts hidden, and any existing Parse session is resumed
 * while its recorded login time is still within the hour limit. Sign-in and password-reset
 * requests go out as event-bus posts, and their results come back in the @Subscribe handlers. A
 * successful sign-in stamps UserSession.lastLoginTime and then connects to SendBird.
 * DashboardActivity opens only from that connection callback or from a matching active payment
 * record. The loading dialog is shown before each async step and hidden on failure paths, where
 * the form is also made visible again.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast

import com.example.send_bird_lib.main.ConnectionManager
import com.example.send_bird_lib.utils.PreferenceUtils
import com.example.send_bird_lib.utils.PushUtils
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import com.galvotec.app.ApiManager
import com.galvotec.app.AppData
import com.galvotec.app.ForgotPasswordEventRequest
import com.galvotec.app.ForgotPasswordEventResponse
import com.galvotec.app.PaymentDetails
import com.galvotec.app.R
import com.galvotec.app.SelectedHotel
import com.galvotec.app.SignInRequest
import com.galvotec.app.SignInResponse
import com.galvotec.app.UpdateLoginTimeEventRequest
import com.galvotec.app.UpdateLoginTimeEventResponse
import com.galvotec.app.User
import com.galvotec.app.UserSession
import com.galvotec.app.base.App
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.job.LogoutJob
import com.sendbird.android.SendBird
import com.squareup.picasso.Picasso

import gtd.utils.gone
import gtd.utils.hideKeyboard
import gtd.utils.isSuccess
import gtd.utils.showAlertDialog
import gtd.utils.showAsToast
import gtd.utils.visible

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_auth.*

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class AuthActivity : BaseActivity() {

    /**
     * Limit in whole hours, compared against TimeUnit.toHours of the elapsed time and also sent as
     * minutes (8 becomes 480) in the logout-time request.
     */
    val MAX_LOGIN_TIME = 8L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.getInstance().component.inject(this)
        setContentView(R.layout.activity_auth)
        // The form stays hidden until checkUserLoginStatus decides, so a resumed session never
        // flashes the login fields.
        auth_parent.gone()
        loadBgImageWithPo()
        checkUserLoginStatus()

        auth_login?.setOnClickListener {
            auth_login?.hideKeyboard()
            // The checkbox changes what the button does: when checked, the trimmed username text
            // is sent as the reset address and no password is read.
            if (auth_forgot.isChecked) {
                eventBus.post(ForgotPasswordEventRequest(auth_username.text.toString().trim()))
                showLoading(message = getString(R.string.auth_activity_please_wait_dialog))
            } else {
                requestLoginUser()
            }
        }

        // Keeps the hint, password visibility and button label in step with the mode that the
        // click listener checks.
        auth_forgot?.setOnCheckedChangeListener { view, isChecked ->
            if (isChecked) {
                auth_username.hint = getString(R.string.auth_activity_user_name_hint_email)
                auth_password.gone()
                auth_login.text = getString(R.string.auth_activity_login_hint_send_email)
            } else {
                auth_username.hint = getString(R.string.auth_activity_user_name_hint_user_name_email)
                auth_password.visible()
                auth_login.text = getString(R.string.auth_activity_login_hint_sign_in)
            }
            auth_forgot.hideKeyboard()
        }
    }

    /**
     * Answers ForgotPasswordEventRequest; the loading dialog is dismissed before either alert is
     * shown.
     */
    @Subscribe
    fun onForgotPasswordEventResponse(event: ForgotPasswordEventResponse) {
        showLoading(false)
        Timber.i("onForgotPasswordEventResponse status =%s", event.status)
        if (event.status) {
            showAlertDialog(getString(R.string.auth_activity_check_your_email_dialog_message))
        } else {
            showAlertDialog(getString(R.string.auth_activity_user_not_found_dialog_message))
        }
    }

    private fun checkUserLoginStatus() {
        // Because && short-circuits, checkLoginTime and its logout cleanup run only when a Parse
        // user is cached.
        if (ParseUser.getCurrentUser() != null && checkLoginTime()) {
            showLoading(message = getString(R.string.auth_activity_please_wait_dialog))
            connectToSendBird()
        } else {
            auth_parent?.visibility = View.VISIBLE
        }
    }

    /**
     * Returns true only when a login time is recorded and fewer than MAX_LOGIN_TIME whole hours
     * have passed; toHours truncates, so 7h59m gives 7 (true) and 8h00m gives 8 (false).
     */
    private fun checkLoginTime(): Boolean {
        Timber.i("checkLoginTime")
        val lastSeenSince = UserSession.lastLoginTime

        // -1L marks "no recorded login", which falls through to the logout cleanup below.
        if (lastSeenSince != -1L) {
            val millisSinceLogin = System.currentTimeMillis() - lastSeenSince
            if (TimeUnit.MILLISECONDS.toHours(millisSinceLogin) >= MAX_LOGIN_TIME) {
                // Over the limit the logout itself is not done here; it happens in
                // onUpdateLoginTimeEventResponse once the request reports success.
                eventBus.post(UpdateLoginTimeEventRequest(TimeUnit.HOURS.toMinutes(MAX_LOGIN_TIME)))
                // LogoutJob is cancelled only below API 26.
                if (Build.VERSION.SDK_INT < 26) {
                    LogoutJob.cancelJob()
                }
                auth_parent?.visibility = View.VISIBLE
                return false
            }
            return true
        }
        // With no recorded time the session is dropped and cached building, floor, room and hotel
        // data are cleared, so the next user starts empty.
        ParseUser.logOutInBackground()
        if (Build.VERSION.SDK_INT < 26) {
            LogoutJob.cancelJob()
        }
        AppData.roomStatus.clear()
        AppData.floors.clear()
        AppData.building.clear()
        SelectedHotel.clear()
        SelectedHotel.currentHotel = null
        auth_parent?.visibility = View.VISIBLE
        return false
    }

    @Subscribe()
    fun onUpdateLoginTimeEventResponse(event: UpdateLoginTimeEventResponse) {
        Timber.i("onUpdateLoginTimeEventResponse status = %s", event.status)
        // On success this clears the same AppData caches and nulls currentHotel, but unlike
        // checkLoginTime it does not call SelectedHotel.clear().
        if (event.status) {
            AppData.roomStatus.clear()
            AppData.floors.clear()
            AppData.building.clear()
            SelectedHotel.currentHotel = null
            ParseUser.logOutInBackground()
        } else {
            "Sign out failed".showAsToast()
        }
    }

    private fun loadBgImageWithPo() {
        Picasso.with(this).load(R.drawable.login_background).into(auth_bgimage)
    }

    private fun setTransparentStatusBar() {
        //status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent status bar flag is applied only on Lollipop and above.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    private fun requestLoginUser() {
        // Each field must have at least 3 characters after trimming, otherwise one toast covers
        // both.
        if (isValidField(auth_username) && isValidField(auth_password)) {
            validationSuccess()
        } else {
            getString(R.string.auth_activity_username_password_wrong_toast_message).showAsToast()
        }
    }

    private fun validationSuccess() {
        Timber.i("validationSuccess")
        showLoading(message = getString(R.string.auth_activity_please_wait_dialog))
        // Both username and password are trimmed by the getString extension before sending.
        eventBus.post(SignInRequest(auth_username.getString(), auth_password.getString()))
    }

    @Subscribe
    fun onSignInResponseEvent(event: SignInResponse) {
        Timber.i("onSignInResponseEvent status = %s", event.status)
        if (event.status) {
            val user = ParseUser.getCurrentUser() as User
            // Only an archived flag explicitly set to false counts as a valid account; null or
            // true logs the user straight back out.
            if (user.archived != null && user.archived == false) {
                // This timestamp is what checkLoginTime measures on later launches.
                UserSession.lastLoginTime = System.currentTimeMillis()
                val nickname = "${user.firstName} ${user.lastName}"
                user.signedIn = true
                // saveEventually stores the signedIn flag whenever Parse can reach the server,
                // without blocking sign-in.
                user.saveEventually()
                connectToSendBird()
                PreferenceUtils.setUserId(user.objectId)
                PreferenceUtils.setNickname(nickname)
                Timber.i("onSignInResponseEvent UserSession.lastLoginTime = %s",
                        UserSession.lastLoginTime)
            } else {
                showLoading(false)
                "User not found".showAsToast()
                ParseUser.logOut()
            }
        } else {
            showLoading(false)
            event.message.showAsToast()
        }
    }

    /**
     * Uses the Parse objectId as the SendBird user id and "first last" as the nickname.
     */
    private fun connectToSendBird() {
        Timber.i("connectToSendBird")
        showLoading(true)
        val currentUser = ParseUser.getCurrentUser() as User
        val userId = currentUser.objectId

        val nickname = "${currentUser.firstName} ${currentUser.lastName}"
        ConnectionManager.login(userId, SendBird.ConnectHandler { user, e ->
            Timber.i("connectToSendBird uId = %S, uName = %s, Upic = %s", user?.getUserId(),
                    user?.getNickname(), user?.getProfileUrl())
            // These preference writes and the profile and push-token updates run before the error
            // check, so they happen even when the connection failed.
            PreferenceUtils.setNickname(nickname)
            PreferenceUtils.setProfileUrl(user?.getProfileUrl())
            PreferenceUtils.setConnected(true)
            // A missing profile picture is sent as an empty string.
            updateCurrentUserInfo(nickname, currentUser.profilePic ?: "")
            updateCurrentUserPushToken()
            PreferenceUtils.setConnected(true)

            // On failure the earlier setConnected(true) calls are overridden by false, and the
            // form is shown so the user can retry.
            if (e != null) {
                // Error!
                Timber.i("connectToSendBird null")
                showLoading(false)
                auth_parent?.visibility = View.VISIBLE
                Toast.makeText(
                        this@AuthActivity, "" + e.code + ": " + e.message,
                        Toast.LENGTH_SHORT).show()

                PreferenceUtils.setConnected(false)
                return@ConnectHandler
            }
            startActivity(Intent(this@AuthActivity, DashboardActivity::class.java))
            finish()
        })
    }

    /**
     * Pushes the nickname and profile URL to SendBird; the nickname is saved locally only when the
     * update reports no error.
     */
    private fun updateCurrentUserInfo(nickname: String, userProfileImg: String) {
        SendBird.updateCurrentUserInfo(nickname, userProfileImg,
                SendBird.UserInfoUpdateHandler { e ->
                    Timber.i("updateCurrentUserInfo exception = %s", e)
                    if (e != null) {
                        // Error!
                        Toast.makeText(
                                this@AuthActivity,
                                "" + e.code + ":" + e.message, Toast.LENGTH_SHORT).show()
                        return@UserInfoUpdateHandler
                     }
                    PreferenceUtils.setNickname(nickname)
                })
    }

    private fun updateCurrentUserPushToken() {
        // Registers the push token with no completion handler, so its result is not observed here.
        PushUtils.registerPushTokenForCurrentUser(this, null)
    }

    /**
     * Requests every active PaymentDetails and matches the hotel on the client, because the query
     * filters only by status.
     */
    private fun checkForPaymentDetails() {
        Timber.i("checkForPaymentDetails")
        val currentHotelId = ParseUser.getCurrentUser().getParseObject(ApiManager.KEY_HOTEL_ID)
        Timber.i("current hotelId = %s", currentHotelId.objectId)
        var query = ParseQuery.getQuery(PaymentDetails::class.java)
        query.whereEqualTo("status", "active")
        query.findInBackground(object : FindCallback<PaymentDetails> {

            override fun done(list: MutableList<PaymentDetails>?, e: ParseException?) {
                showLoading(false)
                if (e.isSuccess()) {
                    // The first record whose hotel objectId equals the current user's hotel is
                    // chosen; the list may be null or empty, leaving pDetail null.
                    val pDetail = list?.firstOrNull {
                        it?.hotelId?.objectId == currentHotelId.objectId
                    }
                    Timber.i("checkForPaymentDetails status = %s", pDetail?.status)
                    // The status is rechecked here along with the hotel id, so a null pDetail
                    // fails this test and leads to the logout branch.
                    if (pDetail?.hotelId?.objectId == currentHotelId.objectId
                            && pDetail?.status == "active") {
                        Timber.i("success hotelId = %s", pDetail.hotelId.objectId)
                        startActivity(Intent(this@AuthActivity, DashboardActivity::class.java))
                        finish()
                        return
                    }
                    auth_parent?.visibility = View.VISIBLE
                    ParseUser.logOut()
                    "Please upgrade your subscription".showAsToast()
                } else {
                    // On a query error only the message is shown; the session and form visibility
                    // are left as they were.
                    e?.message?.let { it.showAsToast() }
                }
            }
        })
    }

    /**
     * Trims, so input made only of spaces counts as empty.
     */
    private fun EditText.getString(): String {
        return text.toString().trim()
    }

    /**
     * The length check runs on the trimmed text, so " ab " counts as 2 characters and fails.
     */
    private fun isValidField(editText: EditText)
            = editText.getString().length != 0 && editText.getString().length >= 3

}
