package com.galvotec.app.fragments

import android.content.DialogInterface

/**
 * OnClick listener for delete 1 of a recurring task dialog
 */
internal class RecurringDeleteOneClickListener(private val deleteOne: ()->Unit) : DialogInterface.OnClickListener {

    /**
     * Dismissed first, then only the single occurrence is deleted through the callback.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        deleteOne.invoke()
    }
}
