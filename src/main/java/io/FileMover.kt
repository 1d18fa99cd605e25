package io

import java.io.File
import java.io.IOException

object FileMover {

    /** Moves [source] to [dest], replacing it; copies and deletes when a rename is not possible. */
    @JvmStatic
    @Throws(IOException::class)
    fun move(source: File, dest: File) {
        if (dest.exists()) dest.delete()
        if (!source.renameTo(dest)) {
            source.copyTo(dest, overwrite = true)
            source.delete()
        }
    }
}
