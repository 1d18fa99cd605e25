package data.task

import app.message.FileInfo
import app.task2.AsyncTask2
import app.task2.AuthResult
import app.task2.ResultCallback
import ir.caldenix.data.WebService
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Uploads the file at [path] (for example a recorded voice of a ticket) and tells [listener] the
 * uploaded file's info, or the error.
 */
class PathFileUploader(private val path: String) : AsyncTask2<Void?, Void?, AuthResult<FileInfo>>() {

    /** Told when the upload ends; the same callback the task reports to. */
    @Suppress("UNCHECKED_CAST")
    var listener: ResultCallback<Any?>?
        get() = callback as ResultCallback<Any?>?
        set(value) {
            callback = value
        }

    override fun doInBackground(vararg params: Void?): AuthResult<FileInfo> {
        val file = File(path)
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(null))
        val webService = WebService.Holder.INSTANCE
        return webService.call(webService.api.uploadFile(part))
    }
}
