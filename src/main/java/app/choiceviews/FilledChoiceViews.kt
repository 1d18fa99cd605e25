package app.choiceviews

import android.view.View
import ir.caldenix.content.learning.ui.view.TokenView
import ir.caldenix.uikit.widget.choice.ChoiceView

/** The views of merge_filled_choice_view: the chosen answer over its blank placeholder. */
class FilledChoiceViews(val root: View, val choiceView: ChoiceView, val placeHolderView: TokenView)
