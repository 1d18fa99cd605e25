package ir.caldenix.core

import android.content.Context
import java.io.File

/** Where the app keeps its files: on the shared storage when it is there, else in internal storage. */
object StorageUtils {

    /** The app's files folder, or its sub-folder [type] when given. */
    @JvmStatic
    fun getBaseDir(context: Context, type: String?): File {
        val dir = context.getExternalFilesDir(type)
        if (dir != null) return dir
        return if (type == null) context.filesDir else File(context.filesDir, type)
    }

    /** The app's cache folder, or its sub-folder [name] when given. */
    @JvmStatic
    fun externalCacheDir(context: Context, name: String?): File {
        val cache = context.externalCacheDir ?: context.cacheDir
        return if (name == null) cache else File(cache, name)
    }
}
