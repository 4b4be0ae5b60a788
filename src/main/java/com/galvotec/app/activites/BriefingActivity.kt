/*
 * Hosts BriefingFragmentNew across the whole window in android.R.id.content, and closes when the
 * Up arrow is pressed.
 */
package com.galvotec.app.activites

import android.os.Bundle
import android.view.MenuItem
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.fragments.BriefingFragmentNew

/**
 * The briefing list, opened from the library screen: it only hosts BriefingFragmentNew, which sets
 * the title and the menu.
 */
class BriefingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // first creation avoids stacking two copies.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, BriefingFragmentNew.newInstance()).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up finishes the activity instead of navigating to a declared parent, which returns to
        // whatever started it.
        if (item!!.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }
}
