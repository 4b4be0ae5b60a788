/*
 * Wraps one support-library Fragment; data-class equality defers to that Fragment's equals.
 */
package com.galvotec.app

import android.support.v4.app.Fragment

data class FragmentDashboardName(val name:Fragment)
