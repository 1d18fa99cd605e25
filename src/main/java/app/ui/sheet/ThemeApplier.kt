package app.ui.sheet

import android.app.Dialog
import theme.ThemeColors

/** Gives a bottom sheet dialog's navigation bar the sheet's surface colour; called once its window exists. */
object ThemeApplier {
    @JvmStatic
    fun apply(dialog: Dialog) {
        val window = dialog.window ?: return
        window.navigationBarColor = ThemeColors.resolve(dialog.context, com.google.android.material.R.attr.colorSurface)
    }
}
