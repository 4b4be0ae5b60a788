/*
 * A dialog fragment that collects a performance title and comment and hands both to the host
 * activity. onAttach stores the host as the listener, and onActivityCreated wires the save and
 * cancel buttons. Save checks the title and then the comment. At the first blank field it shows a
 * message and returns, leaving the dialog open. Only when both fields pass does it call
 * onPerformanceSave and dismiss.
 */
package com.galvotec.app.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.galvotec.app.R
import gtd.utils.hideKeyboard
import gtd.utils.showAsToast

class PerformanceDetailsAddDialog : DialogFragment() {
    lateinit var dialogListener: OnPerformanceActionListener

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.dialog_add_performance_details, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<Button>(R.id.performance_details_save).setOnClickListener { validateAndSave() }
        view!!.findViewById<Button>(R.id.performance_details_cancel).setOnClickListener {
            view?.hideKeyboard()
            dismiss()
        }
    }

    private fun validateAndSave() {
        // The keyboard is hidden before validation, so it closes even when the input is rejected.
        view?.hideKeyboard()

        // Trimming first means "  Run  " is checked and saved as "Run".
        val title = view!!.findViewById<EditText>(R.id.performance_details_title).text.trim()
        // After trimming, only an empty title is blank here. The comment is not checked until the
        // title passes.
        if (title.isBlank()) {
            "please enter the title".showAsToast()
            return
        }

        val comment = view!!.findViewById<EditText>(R.id.performance_details_comment).text.trim()
        if (comment.isBlank()) {
            "please enter the comment".showAsToast()
            return
        }

        // Both values are already trimmed; toString turns the trimmed CharSequences into Strings.
        dialogListener.onPerformanceSave(title.toString(), comment.toString())
        dismiss()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        try {
            // The cast fails for a host that does not implement the interface, and the error is
            // rethrown naming that host.
            dialogListener = activity as OnPerformanceActionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity!!} must implement OnPerformanceActionListener")
        }
    }

    interface OnPerformanceActionListener {
        fun onPerformanceSave(title: String, comment: String)
    }
}
