/*
 * Maps LogoutJob's TAG to a new LogoutJob for the job manager; any other tag yields null.
 */
package com.galvotec.app.job

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class LogoutJobCreator : JobCreator {
    override fun create(tag: String): Job? {
        return when (tag) {
            LogoutJob.TAG -> LogoutJob()
            else -> null
        }
    }
}
