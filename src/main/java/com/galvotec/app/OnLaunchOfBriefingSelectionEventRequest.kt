/*
 * Event payload pairing a LibraryAction with a Library, defaulting to a newly constructed Library.
 */
package com.galvotec.app

import com.galvotec.app.activites.LibraryAction

data class OnLaunchOfBriefingSelectionEventRequest(val action: LibraryAction,
                                                   val library: Library = Library())
