/*
 * Has a single constant, NEW, so every action carried here is NEW.
 */
package com.galvotec.app.activites

/**
 * What BriefingSelectionActivity does with the library it is started for.
 */
enum class LibraryAction {
    NEW
}
