/*
 * Runs one of two background jobs, chosen by the constructor used: clearing a folder, or sending a
 * mark-read request for a list of IDs through the web service. The two fields are mutually
 * exclusive. Whichever one is set decides the path doInBackground takes, and both paths return an
 * AuthResult.
 */
package data.task

import app.task2.AsyncTask2
import app.task2.AuthResult
import ir.caldenix.data.SupportApi
import ir.caldenix.data.WebService
import java.io.File
import app.files.FileCleaner

/**
 * Background data async tasks.
 *
 * Sends a request for a list of IDs, or clears a folder.
 */
class DataBackgroundTask : AsyncTask2<Void?, Void?, AuthResult<Any?>> {

    private val clearTaskIds: List<Int>?
    private val clearDir: File?

    /**
     * Request for a single ID.
     */
    constructor(id: Int) : this(listOf(id))

    /**
     * Request for a list of IDs.
     */
    constructor(clearTaskIds: List<Int>?) : super() {
        this.clearTaskIds = clearTaskIds
        clearDir = null
    }

    /**
     * Clears the given folder.
     */
    constructor(folder: File) : super() {
        clearTaskIds = null
        clearDir = folder
    }

    /**
     * A folder-clearing task is never skipped. An ID request follows the base class's skip rule.
     */
    override fun isSkipped(): Boolean = if (clearDir != null) false else super.isSkipped()

    override fun doInBackground(vararg voids: Void?): AuthResult<Any?> {
        if (clearDir != null) {
            // Any exception from clearing becomes a failed result that carries the error instead
            // of being thrown.
            var result: AuthResult<Any?> = AuthResult.success(null)
            try {
                FileCleaner.clear(clearDir)
            } catch (e: Exception) {
                result = AuthResult<Any?>().also {
                    it.success = false
                    it.error = e
                }
            }
            return result
        }

        val client = WebService.Holder.instance
        val result = client.execute(
            client.api.markMessagesRead(
                SupportApi.MarkReadRequest(clearTaskIds)
            )
        )
        client.close()
        @Suppress("UNCHECKED_CAST")
        return result as AuthResult<Any?>
    }
}
