/*
 * Carries exactly one non-null Briefs value as an event object.
 */
package com.galvotec.app

data class SelectedBriefingDetailsEvent(val briefs: Briefs)
