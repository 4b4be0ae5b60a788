/*
 * Carries one Library; when omitted, the default builds a new Library with no fields set.
 */
package com.galvotec.app

data class LaunchLibraryDetailsEvent(val library : Library = Library())
