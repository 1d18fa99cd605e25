package app.viewbinding

import android.view.View
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.PracticeButton

/** Views of layout activity_lesson_test: the retry page with its practice button. */
class ActivityLessonTestBinding(
    @JvmField val root: View,
    @JvmField val practiceButton: PracticeButton,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ActivityLessonTestBinding =
            ActivityLessonTestBinding(view, view.findViewById(R.id.practice_button))
    }
}
