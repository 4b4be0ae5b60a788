/*
 * Full-screen viewer for one image URL, closed by the Up arrow.
 */
package com.galvotec.app.activites

import android.os.Bundle
import android.view.MenuItem
import com.galvotec.app.R
import com.galvotec.app.fragments.BaseActivity
import gtd.utils.setImageUsingPicasso
import kotlinx.android.synthetic.main.activity_view_image.*

/**
 * Shows the image whose URL comes in the "imagePath" extra, over the whole screen.
 */
class ViewImageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_image)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The view fills the screen, so the image is not resized to its layout params.
        view_image.setImageUsingPicasso(intent.getStringExtra("imagePath"), R.drawable.ic_photo_camera, resize = false)
    }

    // Up finishes the activity; the item is still passed to super, so other items keep their
    // default handling.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }
}
