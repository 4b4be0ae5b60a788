package com.galvotec.app.fragments

import android.content.DialogInterface

/**
 * OnClick listener for the dismiss button in the recurring task delete dialog
 */
internal object RecurringDeleteDismissListener : DialogInterface.OnClickListener {

    /**
     * Closes the dialog without deleting any occurrence.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
