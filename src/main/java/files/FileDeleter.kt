package files

import java.io.File

object FileDeleter {

    /** Deletes a file if it is there; true when it is gone afterwards. */
    @JvmStatic
    fun delete(file: File): Boolean = !file.exists() || file.delete()
}
