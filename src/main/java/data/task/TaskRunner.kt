package data.task

import app.task2.AsyncTask2
import ir.caldenix.data.WebService

/**
 * Refreshes the support unread counts in the background; the support screen runs it each time it
 * resumes.
 */
class TaskRunner : AsyncTask2<Void?, Void?, Unit>() {
    override fun doInBackground(vararg params: Void?) {
        WebService.get().refreshUnreadCount()
    }
}
