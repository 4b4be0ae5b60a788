/*
 * Click handler for a confirmation dialog button: it closes the dialog first, then runs the
 * onConfirm action it was given.
 */
package com.galvotec.app.fragments

import android.content.DialogInterface

/**
 * OnClick callback for delete confirmation dialog
 */
internal class DeleteConfirmationClickListener(private val onConfirm: ()->Unit) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        onConfirm.invoke()
    }

}
