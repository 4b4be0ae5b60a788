package com.galvotec.app.dialogs

import android.app.DialogFragment
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.galvotec.app.LaunchAddBriefingScreenFromVideoDialogRequestEvent
import com.galvotec.app.LaunchAddBriefingScreenFromVideoDialogResponseEvent
import com.galvotec.app.R
import gtd.utils.reg
import gtd.utils.showAsToast
import gtd.utils.unreg
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class AddBriefVideoAttachmentDialog : DialogFragment() {

    val eventBus: EventBus = EventBus.getDefault()
    /**
     * Copied from the request event and sent back unchanged in the response, so the receiver can
     * tell an edit from a new entry.
     */
    var editVideo = false

    /**
     * Set only when the request is an edit; otherwise the response carries whatever this holds,
     * which is the empty string unless an earlier edit request set it.
     */
    var id = ""

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.i("onCreateView")
        return inflater?.inflate(R.layout.dialog_add_briefing_video_link, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.i("onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        view.findViewById<Button>(R.id.add_video_save).setOnClickListener {
            if (validateFields()) {
                if (Patterns.WEB_URL.matcher(view.findViewById<EditText>(R.id.add_video_url).text).matches()) {
                    if (view.findViewById<EditText>(R.id.add_video_url).text.contains("http://") || view.findViewById<EditText>(R.id.add_video_url).text.contains("https://")) {
                        view.findViewById<EditText>(R.id.add_video_url).setText(view.findViewById<EditText>(R.id.add_video_url).text.toString())
                        // Only the URL is trimmed; the title and description are sent exactly as
                        // typed.
                        eventBus.post(LaunchAddBriefingScreenFromVideoDialogResponseEvent(id, view.findViewById<EditText>(R.id.add_video_title).text.toString(), view.findViewById<EditText>(R.id.add_video_description).text.toString(), view.findViewById<EditText>(R.id.add_video_url).text.trim().toString(), editVideo))
                        dismiss()
                    } else {
                        getString(R.string.add_briefing_activity_enter_valid_url_toast_message).showAsToast()
                    }

                } else {
                    getString(R.string.add_briefing_activity_enter_valid_url_toast_message).showAsToast()
                }

            }
        }
        view.findViewById<Button>(R.id.add_video_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onStop() {
        eventBus.unreg(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        eventBus.reg(this)
    }


    /**
     * Because the subscription is sticky, a request posted before this dialog registers is still
     * delivered once it does; it runs on the main thread because it writes to views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onLaunchAddBriefingScreenFromVideoDialogRequestEvent(event: LaunchAddBriefingScreenFromVideoDialogRequestEvent) {
        Timber.i("onLaunchAddBriefingScreenFromVideoDialogRequestEvent id = %s", event.id)
        view.findViewById<EditText>(R.id.add_video_title).setText(event.title)
        view.findViewById<EditText>(R.id.add_video_description).setText(event.description)
        view.findViewById<EditText>(R.id.add_video_url).setText(event.link)
        editVideo = event.isEdit
        // Removing the sticky event stops it being delivered again on a later registration, which
        // would overwrite whatever the user has typed since.
        eventBus.removeStickyEvent(event)
        if (editVideo) {
            id = event.id ?: ""
        }
    }


    /**
     * Checks the title, then the description, then the URL, and stops at the first blank one with
     * its own toast; whitespace-only text counts as blank.
     */
    private fun validateFields(): Boolean {
        Timber.i("validateFields")
        if (view.findViewById<EditText>(R.id.add_video_title).text.isNullOrBlank()) {
            "Please add title".showAsToast()
            return false
        }
        if (view.findViewById<EditText>(R.id.add_video_description).text.isNullOrBlank()) {
            "Please add description".showAsToast()

            return false
        }
        if (view.findViewById<EditText>(R.id.add_video_url).text.isNullOrBlank()) {
            "Please add URL".showAsToast()
            return false
        }
        return true
    }
}
