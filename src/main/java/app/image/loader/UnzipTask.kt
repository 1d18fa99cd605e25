package app.image.loader

import net.lingala.zip4j.ZipFile
import app.task2.AsyncTask2
import app.task2.AuthResult
import java.io.File
import java.io.IOException

class UnzipTask(
    val zipFile: File?,
    val destFolder: File
) : AsyncTask2<Void?, Void?, Any?>() {

    override fun isCancelable(): Boolean {
        return true
    }

    /**
     * Only an IOException becomes a failed result, and other exceptions propagate. use closes the
     * archive even when extraction throws.
     */
    override fun doInBackground(vararg voids: Void?): Any? {
        return try {
            val zip = ZipFile(zipFile)
            zip.use {
                it.extractTo(destFolder.absolutePath)
                AuthResult.success(null)
            }
        } catch (exception: IOException) {
            AuthResult<Any>().also {
                it.successful = false
                it.error = exception
            }
        }
    }
}
