package files

import java.io.File

object DirectoryResolver {

    /** The folder a file path is in ("" for a bare name). */
    @JvmStatic
    fun parentOf(path: String): String = File(path).parent ?: ""
}
