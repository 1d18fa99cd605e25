/*
 * Hosts the lesson test layout inside this ConstraintLayout and exposes its binding within the
 * module, with the practice button starting in NEXT mode.
 */
package app.learn.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import app.viewbinding.ActivityLessonTestBinding
import ir.caldenix.content.learning.ui.view.PracticeButton

class PracticeLayout @JvmOverloads constructor(context: Context) : ConstraintLayout(context, null, 0) {
    internal val binding: ActivityLessonTestBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.activity_lesson_test, this)

        // Inflating with this as root attaches the views here, so bind(this) finds them.
        binding = ActivityLessonTestBinding.bind(this)
        binding.practiceButton.mode = PracticeButton.PracticeButtonMode.NEXT
    }

}
