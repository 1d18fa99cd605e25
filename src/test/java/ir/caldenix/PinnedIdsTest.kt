/*
 * Checks that integer resource ids written as literals still resolve, under Robolectric with a
 * plain Application, to the type and name they are meant for, and that the resources behind them
 * load. The first test maps each literal to its full resource name. The second reads values
 * through the literals, including the drawable layers and menu items looked up by id. The third
 * compares the copied styleable arrays with appcompat's and checks that the app theme resolves two
 * attr literals. A failure here means a literal and its resource have drifted apart.
 */
package ir.caldenix

import android.app.Application
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.MenuInflater
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.resources3.StyleableAttrs as AppcompatArrays
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The numbers below are literals the code uses; res/values/public.xml and src/main/stable-ids.txt pin them.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinnedIdsTest {

    /**
     * This is a getter, so the application is fetched from Robolectric on every use and not held
     * in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun assertPinned(id: Int, type: String, name: String) {
        // getResourceName returns package:type/entry, so 2132017192 must give
        // ir.caldenix:string/retry. An id that no resource carries makes the call throw, so a
        // vanished id fails as surely as a renamed one.
        assertEquals("ir.caldenix:$type/$name", app.resources.getResourceName(id))
    }

    @Test
    fun literalsResolveToTheirPinnedTypeAndName() {
        assertPinned(2130837544, "animator", "nav_enter")
        assertPinned(2130969591, "attr", "materialButtonStyle")
        assertPinned(2130970163, "attr", "textFontWeight")
        assertPinned(2130968958, "attr", "colorPrimary")
        assertPinned(2131099735, "color", "feedback_correct")
        assertPinned(2131100062, "color", "design_fab_stroke_end_inner_color")
        assertPinned(2131165315, "dimen", "content_padding")
        assertPinned(2131231281, "drawable", "toolbar_level_layers")
        assertPinned(2131296256, "font", "app_font")
        assertPinned(2131363051, "id", "toolbar")
        assertPinned(2131362230, "id", "design_bottom_sheet")
        assertPinned(2131427331, "integer", "app_bar_elevation_anim_duration")
        assertPinned(2131558541, "layout", "fragment_book_detail")
        assertPinned(2131558475, "layout", "design_text_input_start_icon")
        assertPinned(2131689481, "menu", "menu_lesson")
        assertPinned(2132017192, "string", "retry")
        assertPinned(2132017395, "string", "exo_track_stereo")
        assertPinned(2132083696, "style", "Widget.App.ThreeDButton")
    }

    @Test
    fun pinnedResourcesLoadThroughTheirLiterals() {
        val res = app.resources
        // Reading through the literal and comparing the text shows that the entry's value, not
        // just its name, is the expected one.
        assertEquals("Retry", res.getString(2132017192))
        assertTrue(res.getDimensionPixelSize(2131165315) > 0)
        // Shifting the ARGB int right by 24 leaves only the alpha byte, so 0xFF means the color is
        // fully opaque.
        assertEquals(0xFF, ContextCompat.getColor(app, 2131099735) ushr 24)
        assertNotNull(ResourcesCompat.getFont(app, 2131296256))
        assertTrue(res.getInteger(2131427331) > 0)
        val value = TypedValue()
        // This literal has no name check above. With resolveRefs true the value is followed to its
        // end, and it must be the float 1.2 exactly, with a delta of 0.
        res.getValue(2131427427, value, true)
        assertEquals(1.2f, value.float, 0f)
        // LessonsFragment replaces these two layers by id
        val layers = ContextCompat.getDrawable(app, 2131231281) as LayerDrawable
        // findDrawableByLayerId returns null when no layer carries the id, and that is what
        // assertNotNull catches.
        assertNotNull(layers.findDrawableByLayerId(2131362497))
        assertNotNull(layers.findDrawableByLayerId(2131362501))
        // LessonMenuAction inflates this menu and then removes or enables these items
        val menu = PopupMenu(app, null).menu
        MenuInflater(app).inflate(2131689481, menu)
        // findItem must find each of the four item literals in the menu inflated from menu_lesson.
        for (item in intArrayOf(2131361892, 2131361898, 2131361915, 2131361928)) assertNotNull(menu.findItem(item))
    }

    @Test
    fun attrLiteralsStayTheLibraryAttrsThemesSet() {
        // app.resources3.StyleableAttrs holds copies of appcompat's styleable arrays
        assertArrayEquals(androidx.appcompat.R.styleable.TextAppearance, AppcompatArrays.ATTRS_25)
        // assertArrayEquals compares element by element, so order matters as well as content.
        // Styleable index constants address positions in these arrays.
        assertArrayEquals(androidx.appcompat.R.styleable.ActionBar, AppcompatArrays.ATTRS_01)
        // The attrs are resolved against AppTheme through a wrapper, not against whatever theme
        // the bare application has.
        val themed = ContextThemeWrapper(app, R.style.AppTheme)
        val value = TypedValue()
        // resolveAttribute returns false when no theme in the chain sets the attr, so true shows
        // that AppTheme or a parent sets it.
        assertTrue(themed.theme.resolveAttribute(2130968958, value, true)) // colorPrimary
        assertTrue(themed.theme.resolveAttribute(2130968972, value, true)) // colorSurface
    }
}
