/*
 * Immutable event payload carrying a read-only list of Briefs.
 */
package com.galvotec.app

data class OnLaunchOfLibrarySelectionEvent(val briefsList : List<Briefs>)
