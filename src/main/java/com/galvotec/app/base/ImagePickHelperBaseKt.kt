package com.galvotec.app.base

import android.widget.ImageView
import com.squareup.picasso.Picasso
import java.io.File

/**
 * A null file leaves the view untouched, and no placeholder is set.
 */
fun ImageView.setImageUsingPicassoUsingFile(file: File?, placeholder: Int) {
    file?.let {
        Picasso.with(this.context).load(file)
                .placeholder(placeholder)
                .into(this)

    }
}
