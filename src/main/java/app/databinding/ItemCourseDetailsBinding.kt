/*
 * Inflates a story row and collects its views in one step. inflate() inflates item_course_details
 * without attaching it, optionally adds the result to parent, then resolves each child through a
 * local find() that throws when an id is absent. As a result, a binding that is built has no null
 * view.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ir.caldenix.R
import ir.caldenix.core.ui.image.OverlayImageView
import ir.caldenix.core.ui.text.AppTextView

/**
 * The views of one story row of the lesson's story list (layout item_course_details): the story
 * image, title, subtitle, estimated time and the row of its items.
 */
class ItemCourseDetailsBinding private constructor(
    val root: LinearLayout,
    val courseDetailsItemImageView: OverlayImageView,
    val courseDetailsItemTitleTextView: AppTextView,
    val courseDetailsItemSubtitleTextView: TextView,
    val courseDetailsItemEstimatedTimeTextView: AppTextView,
    val courseDetailsItemContainerLinearLayout: LinearLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemCourseDetailsBinding {
            // Passing false here and calling addView afterwards keeps view as the layout's own top
            // view, which the LinearLayout cast below depends on; with true, inflate would return
            // parent instead.
            val view = inflater.inflate(R.layout.item_course_details, parent, false)
            // With a null parent nothing is added, even when attachToParent is true.
            if (attachToParent) parent?.addView(view)
            // T is inferred from each constructor parameter, so a child of another class fails
            // with ClassCastException.
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ItemCourseDetailsBinding(
                view as LinearLayout,
                find(R.id.course_details_item_image_view),
                find(R.id.course_details_item_title_text_view),
                find(R.id.course_details_item_subtitle_text_view),
                find(R.id.course_details_item_estimated_time_text_view),
                find(R.id.course_details_item_container_linear_layout),
            )
        }
    }
}
