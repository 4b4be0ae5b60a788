package com.galvotec.app.fragments

import android.content.DialogInterface

/**
 * OnClick callback that dismisses the delete confirmation dialog
 */
internal object DeleteConfirmationDismissListener : DialogInterface.OnClickListener {

    /**
     * Only closes the dialog. Nothing is deleted.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
