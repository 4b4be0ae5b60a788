/*
 * Pairs a Library with a selection flag that starts unselected.
 */
package com.galvotec.app.fragments

import com.galvotec.app.Library

data class LibraryHolder(
        val library: Library,
        var isSelected: Boolean = false
)
