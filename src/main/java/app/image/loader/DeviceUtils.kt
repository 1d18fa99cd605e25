/*
 * Reads device-level identifiers and settings from Android APIs: the advertising ID, the secure
 * Android ID, a random UUID stored once in the "device_preferences" file, and whether system
 * animations are on. The object holds no state, each method stands alone, and only
 * getOrCreateDeviceUuid writes anything.
 */
package app.image.loader

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.UUID

object DeviceUtils {

    /**
     * Upper-cases only the first character and leaves the rest as it is, so "abc" becomes "Abc",
     * "ABC" is returned unchanged and "" stays "".
     */
    fun capitalize(s: String): String {
        if (s.isEmpty()) return ""
        val first = s[0]
        return if (!first.isUpperCase()) {
            first.uppercaseChar() + s.substring(1)
        } else {
            s
        }
    }

    /**
     * Any failure, including missing Play services, yields null. The Play services lookup blocks,
     * so callers run it off the main thread.
     */
    fun getAdvertisingId(context: Context): String? {
        return try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } catch (ignored: Throwable) {
            null
        }
    }

    fun getAndroidId(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, "android_id")
    }

    /**
     * commit writes synchronously, so the new UUID is stored before it is returned, and later
     * calls read the same value until the app's data is cleared.
     */
    fun getOrCreateDeviceUuid(context: Context): String {
        val prefs = context.getSharedPreferences("device_preferences", Context.MODE_PRIVATE)
        var uuid = prefs.getString("device_uuid", null)
        if (uuid == null) {
            uuid = UUID.randomUUID().toString()
            val edit = prefs.edit()
            edit.putString("device_uuid", uuid)
            edit.commit()
        }
        return uuid
    }

    /**
     * Below API 28, battery saver alone turns animations off. On every version, a scale of zero in
     * either global setting does too, and an absent setting counts as 1.0.
     */
    fun areAnimationsEnabled(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (powerManager.isPowerSaveMode) {
                return false
            }
        }
        val animatorDurationScale = Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1.0f
        )
        val animationScale = Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.TRANSITION_ANIMATION_SCALE,
            1.0f
        )
        return animatorDurationScale != 0.0f && animationScale != 0.0f
    }
}
