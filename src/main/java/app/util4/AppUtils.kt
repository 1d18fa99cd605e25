/*
 * Builds a URL-encoded device label from the build's manufacturer and model, without repeating the
 * manufacturer's name.
 */
package app.util4

import android.os.Build
import app.image.loader.DeviceUtils
import java.net.URLEncoder

object AppUtils {

    @JvmStatic
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The check is case-sensitive: a model already starting with the manufacturer is used
        // alone, else the manufacturer is put in front.
        val name = if (model.startsWith(
                manufacturer,
                false
            )
        ) {
            DeviceUtils.capitalize(model)
        } else {
            DeviceUtils.capitalize(manufacturer) + " " + model
        }
        return try {
            URLEncoder.encode(name, "UTF-8")
        } catch (e: Exception) {
            // If UTF-8 encoding fails, ASCII is tried, then the unencoded name.
            try {
                URLEncoder.encode(name, "ASCII")
            } catch (ex: Exception) {
                name
            }
        }
    }
}
