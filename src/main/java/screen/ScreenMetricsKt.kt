/*
 * Context extensions that report the screen size in pixels. From API 30 on they use the current
 * window bounds, and below that the deprecated default Display.
 */
package screen

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.view.WindowManager

val Context.screenHeight: Int
    get() =
        if (SDK_INT >= Build.VERSION_CODES.R) {
            getSystemService<WindowManager?>(WindowManager::class.java)!!.currentWindowMetrics
                .bounds.height()
        } else {
            @Suppress("DEPRECATION")
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.height
        }

val Context.screenSize: Point
    get() =
        if (SDK_INT >= Build.VERSION_CODES.R) {
            getSystemService<WindowManager?>(WindowManager::class.java)!!.currentWindowMetrics
                .bounds.let {
                    Point(it.width(), it.height())
                }
        } else {
            // getSize fills the Point it is given, so apply returns that filled Point.
            Point().apply {
                @Suppress("DEPRECATION")
                (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(
                    this,
                )
            }
        }

val Context.screenWidth: Int
    get() =
        if (SDK_INT >= Build.VERSION_CODES.R) {
            getSystemService<WindowManager?>(WindowManager::class.java)!!.currentWindowMetrics
                .bounds.width()
        } else {
            @Suppress("DEPRECATION")
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width
        }
