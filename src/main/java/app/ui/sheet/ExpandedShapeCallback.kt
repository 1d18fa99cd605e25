/*
 * Replaces a bottom sheet's background with a new MaterialShapeDrawable each time the sheet
 * reaches the expanded state. The new drawable uses the given shape appearance, or the current
 * background's own appearance when none was given. Sliding and all other states leave the
 * background untouched.
 */
package app.ui.sheet

import android.view.View
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class ExpandedShapeCallback(val shapeAppearance: ShapeAppearanceModel?) :
    BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(sheet: View, slideOffset: Float) {
        //do nothing
    }

    override fun onStateChanged(sheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            // The cast fails if the background is null or is not a MaterialShapeDrawable.
            val background = sheet.background as MaterialShapeDrawable
            val shapeAppearance = shapeAppearance
                ?: background.shapeAppearanceModel
            // Copies the current background's look onto a drawable with the chosen shape
            val newDrawable = MaterialShapeDrawable(shapeAppearance)
            newDrawable.initializeElevationOverlay(sheet.context)
            newDrawable.fillColor = background.fillColor
            newDrawable.setTintList(background.tintList)
            newDrawable.elevation = background.elevation
            newDrawable.strokeWidth = background.strokeWidth
            newDrawable.strokeColor = background.strokeColor
            // The next expansion reads this new drawable as its background, so its fill, tint,
            // elevation and stroke carry forward.
            ViewCompat.setBackground(sheet, newDrawable)
        }
    }

}
