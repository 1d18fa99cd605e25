package app.routing

import android.content.Context
import java.io.File

/**
 * Resolves app directories, creating them on demand; internal variants throw when a directory is
 * unusable, external variants fall back to internal storage instead.
 */
object StorageDirs {
    // Expose static constants from inner AppDirs class
    val wordsPath: String
        get() = AppDirs.WORDS_PATH

    private object AppDirs {
        val WORDS_PATH = "glossary${File.separator}voices${File.separator}words"
    }

    /** Sub-directory of downloaded audio files. */
    const val AUDIO = "audio"

    /** The data directory subPath, made on demand (see [dataDir]). */
    fun getDir(context: Context, subPath: String?): File = dataDir(context, subPath)

    /** The app's files directory [subPath] (external when available), made when missing. */
    fun resolve(context: Context?, subPath: String?): File = externalFilesDir(checkNotNull(context), subPath)

    /** True when dir is a directory, making it (with its parents) when it does not exist yet. */
    private fun ensureDir(dir: File): Boolean = dir.isDirectory || dir.mkdirs()

    fun dataDir(context: Context, subPath: String?): File {
        // A null or empty subPath yields the base directory itself rather than a child.
        val dir = if (subPath.isNullOrEmpty()) {
            context.filesDir
        } else {
            File(context.filesDir, subPath)
        }
        // Throws IllegalStateException naming the path when ensureDir rejects the directory.
        check(ensureDir(dir)) { 
            "Failed to create data directory: ${dir.path}" 
        }
        return dir
    }

    fun cacheDir(context: Context, subPath: String?): File {
        val dir = if (subPath.isNullOrEmpty()) {
            context.cacheDir
        } else {
            File(context.cacheDir, subPath)
        }
        check(ensureDir(dir)) { 
            "Failed to create cache directory: ${dir.path}" 
        }
        return dir
    }

    fun externalFilesDir(context: Context, subPath: String?): File {
        // getExternalFilesDir returns null when external storage is unavailable; that case and an
        // ensureDir rejection both fall back to internal files with the same subPath.
        val dir = context.getExternalFilesDir(subPath)?.takeIf { ensureDir(it) }
        return dir ?: dataDir(context, subPath)
    }

    fun externalCacheDir(context: Context, subPath: String?): File {
        val baseDir = context.externalCacheDir
        if (baseDir != null) {
            val dir = if (subPath.isNullOrEmpty()) {
                baseDir
            } else {
                File(baseDir.absolutePath, subPath)
            }
            // A rejected external directory falls through to cacheDir, which throws if that also
            // fails.
            if (ensureDir(dir)) {
                return dir
            }
        }
        // Fallback to regular cache directory if external storage isn't available
        return cacheDir(context, subPath)
    }
}
