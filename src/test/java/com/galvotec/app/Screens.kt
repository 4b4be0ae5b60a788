/*
 * Test helpers that draw a laid-out view tree into a PNG file and write it out as an indented text
 * outline of class, id, text and size per view.
 */
package com.galvotec.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File

/** Renders a view tree to PNG (needs @GraphicsMode(NATIVE)) and dumps it as text. */
object Screens {
    fun capture(root: View, file: File): File {
        // Uses the view's current size, so the view must be laid out first; a zero width or height
        // makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun dump(view: View, indent: String = ""): String = buildString {
        // An id with no resource entry name gives null through runCatching, and its line simply
        // leaves the id out.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        append(indent).append(view.javaClass.simpleName)
        if (id != null) append(" #").append(id)
        if (view is TextView) append(" \"").append(view.text).append('"')
        append(" [").append(view.width).append('x').append(view.height).append("]\n")
        // Each child is dumped one level, two spaces, deeper.
        if (view is ViewGroup) for (i in 0 until view.childCount) append(dump(view.getChildAt(i), "$indent  "))
    }
}
