package app.textviews

import android.view.View
import ir.caldenix.content.learning.ui.view.TokenView
import ir.caldenix.core.ui.text.AppTextView

/** The views of merge_filled_text_view: the filled text over its blank placeholder. */
class FilledTextViews(val root: View, val text: AppTextView, val placeHolderView: TokenView)
