package app.files

import android.content.Context
import app.routing.StorageDirs
import java.io.File

/** Removes the app's files and folders that are no longer wanted. */
object FileCleaner {

    /** Deletes one file (a cache that failed to read or write); false when it could not. */
    @JvmStatic
    fun discard(file: File): Boolean = file.delete()

    /** Deletes a file or a folder with everything in it. */
    @JvmStatic
    fun delete(file: File): Boolean = file.deleteRecursively()

    /** Empties a folder; the folder itself stays. Throws IOException when something stays behind. */
    @JvmStatic
    fun clear(dir: File) {
        dir.listFiles()?.forEach {
            if (!it.deleteRecursively()) throw java.io.IOException("Could not delete ${it.path}")
        }
    }

    /** Deletes what recordings left in the external cache ("recorder"). */
    @JvmStatic
    fun removeUnusedTempFiles(context: Context) {
        delete(StorageDirs.externalCacheDir(context, "recorder"))
    }
}
