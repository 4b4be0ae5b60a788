package com.galvotec.app.activites

import android.view.View

/**
 * A click listener that ignores clicks
 */
internal object NoOpClickListener : View.OnClickListener {

    /**
     * A click does nothing. The object is a shared listener with no state.
     */
    override fun onClick(view: View) {

    }
}
