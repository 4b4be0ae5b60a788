/*
 * A base fragment with the same setup as BaseActivity: injection from the App component and a
 * ProgressDialog in onCreate. Its event bus registration is tied to onStart and onStop rather than
 * resume and pause. onStop cancels a visible loading dialog and unregisters the fragment. The
 * dialog is created with the fragment's activity as its context.
 */
package com.galvotec.app.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import com.galvotec.app.ApiManager
import com.galvotec.app.GetAllRoomsInHoleEventResponse
import com.galvotec.app.base.App
import gtd.utils.reg
import gtd.utils.unreg
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BaseFragment : Fragment() {
    lateinit var loadingDialog : ProgressDialog

    @Inject lateinit var apiManager: ApiManager
    @Inject lateinit var eventBus: EventBus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        App.getInstance().component.inject(this)

        // onCreate runs after the fragment is attached, which gives the dialog an activity
        // context.
        loadingDialog = ProgressDialog(activity)
    }

    override fun onStop() {
        if (loadingDialog.isShowing) {
            loadingDialog.cancel()
        }

        // The fragment is unregistered before super.onStop, so a stopped fragment receives no
        // events.
        eventBus.unreg(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()

        eventBus.reg(this)
    }

    fun showLoading(show: Boolean = true, message : String = "Please Wait...") {
        if (show) {
            loadingDialog.setMessage(message)
            loadingDialog.show()
        }
        else {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
        }

        // This runs for both show and hide calls, so touches outside never cancel the loading
        // dialog.
        loadingDialog.setCanceledOnTouchOutside(false)
    }


    @Subscribe
    fun onEvent(event: GetAllRoomsInHoleEventResponse) {
    }
}
