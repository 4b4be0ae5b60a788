/*
 * A base activity that injects apiManager and eventBus from the App component and creates a shared
 * ProgressDialog in onCreate. Subclasses must call super.onCreate before using those fields. The
 * activity is registered on the event bus in onResume and unregistered in onPause. onPause also
 * cancels a visible loading dialog, so none is left showing while the activity is paused.
 */
package com.galvotec.app.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.galvotec.app.ApiManager
import com.galvotec.app.GetAllRoomsInHoleEventResponse
import com.galvotec.app.base.App
import gtd.utils.reg
import gtd.utils.unreg
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BaseActivity : AppCompatActivity()
{
    lateinit var loadingDialog : ProgressDialog

    @Inject lateinit var apiManager: ApiManager
    @Inject lateinit var eventBus: EventBus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        App.getInstance().component.inject(this)

        loadingDialog = ProgressDialog(this)
    }

    override fun onPause() {
        if (loadingDialog.isShowing) {
            loadingDialog.cancel()
        }

        // Unregistering before super.onPause stops events from reaching a paused activity.
        eventBus.unreg(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        eventBus.reg(this)
    }

    /**
     * With the default arguments it shows "Please Wait...". Calling it with false dismisses only a
     * dialog that is showing, so repeated hide calls are harmless.
     */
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
    }


    @Subscribe
    fun onEvent(event: GetAllRoomsInHoleEventResponse) {
    }
}
