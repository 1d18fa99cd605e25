package files

import java.io.File

/**
 * Path helpers for downloaded files.
 */
object FilePaths {
    /** The directory part of [path], empty for a bare file name. */
    fun parentPath(path: String): String = File(path).parent ?: ""
}
