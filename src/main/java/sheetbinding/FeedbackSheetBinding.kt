package sheetbinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ir.caldenix.core.ui.text.RichTextView
import ir.caldenix.uikit.widget.button.ResultButton

/** Views of the feedback sheet, looked up by FeedbackBottomSheet. */
class FeedbackSheetBinding(
    @JvmField val root: View,
    @JvmField val actionButton: ResultButton,
    @JvmField val icon: ImageView,
    @JvmField val message: RichTextView,
    @JvmField val title: TextView,
)
