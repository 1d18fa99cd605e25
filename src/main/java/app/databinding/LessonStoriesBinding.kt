package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import com.google.android.material.appbar.MaterialToolbar
import ir.caldenix.R

/**
 * The views of the story list of a main lesson (layout fragment_lesson_stories): the toolbar, the
 * scrolling list of story rows and the progress shown while the lesson loads.
 */
class LessonStoriesBinding private constructor(
    val root: LinearLayout,
    val toolbar: MaterialToolbar,
    val scrollView: ScrollView,
    val storiesContainer: LinearLayout,
    val progress: ProgressBar,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): LessonStoriesBinding {
            val view = inflater.inflate(R.layout.fragment_lesson_stories, parent, false)
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return LessonStoriesBinding(
                view as LinearLayout,
                find(R.id.toolbar),
                find(R.id.scrollView),
                find(R.id.storiesContainer),
                find(R.id.progress),
            )
        }
    }
}
