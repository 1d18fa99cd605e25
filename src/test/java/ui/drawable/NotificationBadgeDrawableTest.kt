/*
 * Checks that a badge color set after construction, bounds and icon is the color of the circle
 * drawn, by passing a Canvas that records the paint of drawCircle; if no circle is drawn, the
 * recorded color stays null and the assertion fails.
 */
package ui.drawable

import android.app.Application
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationBadgeDrawableTest {

    @Test
    fun theBadgeIsDrawnInTheColorSetAfterConstruction() {
        val badge = NotificationBadgeDrawable()
        badge.icon = ColorDrawable(Color.WHITE)
        badge.setBounds(0, 0, 100, 100)
        badge.badgeColor = Color.BLUE
        var circleColor: Int? = null
        badge.draw(object : Canvas() {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
                circleColor = paint.color
            }
        })
        assertEquals(Color.BLUE, circleColor)
    }
}
