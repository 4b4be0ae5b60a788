/*
 * A dialog fragment that collects one comment and hands it to its host activity. onAttach casts
 * the activity to the nested listener interface and stores it. onActivityCreated wires the add and
 * cancel buttons once the layout is inflated. Add runs validateAndSave, which keeps the dialog
 * open on blank text and otherwise passes the text to onCommentSave and dismisses.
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

class CommentAddDialog : DialogFragment() {

    /**
     * Set in onAttach; it is read only when a non-blank comment is saved.
     */
    lateinit var dialogListener : OnDialogActionListener

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.dialog_add_comment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The buttons are looked up here because view is the layout returned by onCreateView.
        view!!.findViewById<Button>(R.id.comments_add).setOnClickListener {
            validateAndSave()
        }

        view!!.findViewById<Button>(R.id.comments_cancel).setOnClickListener {
            view?.hideKeyboard()
            dismiss()
        }
    }

    private fun validateAndSave() {
        val body = view!!.findViewById<EditText>(R.id.comments_body)

        // Whitespace-only input such as "   " counts as empty: a message is shown and the dialog
        // stays open.
        if (body.text.isNullOrBlank()) {
            getString(R.string.comment_add_dialog_empty_toast_message).showAsToast()
            view?.hideKeyboard()
        } else {
            view?.hideKeyboard()
            // The text is sent untrimmed, so "  hi " arrives with its spaces.
            dialogListener.onCommentSave(view!!.findViewById<EditText>(R.id.comments_body).text.toString())
            dismiss()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        try {
            // The cast fails for a host that does not implement the interface, and the error is
            // rethrown naming that host.
            dialogListener = activity as OnDialogActionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity!!} must implement OnDialogActionListener")
        }
    }

    interface OnDialogActionListener {
        fun onCommentSave(comment: String)
    }
}
