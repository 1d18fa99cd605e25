package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.uikit.widget.text.AudioTextView

/** Views of layout learn_content_item, looked up by the word card view that inflates it. */
class LearnContentItemBinding(
    @JvmField val root: View,
    @JvmField val newWordsButton: MaterialButton,
    @JvmField val btnNext: PracticeButton,
    @JvmField val imageView: ShapeableImageView,
    @JvmField val motionLayout: MotionLayout,
    @JvmField val exampleView: AudioTextView,
    @JvmField val translationView: TextView,
    @JvmField val wordView: AppTextView,
)
