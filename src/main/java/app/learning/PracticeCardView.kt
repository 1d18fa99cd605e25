package app.learning

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.databinding.PracticeButtonBinding
import ir.caldenix.content.learning.ui.view.PracticeButton

/** A practice card with its practice button, the root of [binding]. */
class PracticeCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val binding: PracticeButtonBinding = PracticeButtonBinding(PracticeButton(context).also { addView(it) })
}
