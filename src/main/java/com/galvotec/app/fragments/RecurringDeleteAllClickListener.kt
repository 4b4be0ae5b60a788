package com.galvotec.app.fragments

import android.content.DialogInterface

/**
 * OnClick listener for delete of all recurring tasks dialog
 */
internal class RecurringDeleteAllClickListener(private val deleteAll: ()->Unit) : DialogInterface.OnClickListener {

    /**
     * Dismissed first, then every task in the recurring series is deleted through the callback.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        deleteAll.invoke()
    }
}
