package app.connectivity

import android.content.Context
import android.os.Build
import java.io.File

/** Tells whether the device is rooted, for the is_rooted field of the login and activation calls. */
class NetworkChecker(private val context: Context) {

    fun check(): Boolean {
        if (Build.TAGS?.contains("test-keys") == true) return true
        return SU_PATHS.any { File(it).exists() }
    }

    private companion object {
        val SU_PATHS = listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"
        )
    }
}
