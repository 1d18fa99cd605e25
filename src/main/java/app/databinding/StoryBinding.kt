/*
 * Inflates the story screen and gathers its toolbar, horizontal scroller, background image, three
 * texts and pager into one holder whose fields the caller reads directly. The root is inflated
 * first, optionally attached, and only then searched, so every lookup runs over the finished tree.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.MaterialToolbar
import ir.caldenix.R

/** Views of layout fragment_story: the story's background image, its texts and the pager of its items. */
class StoryBinding(
    @JvmField val root: View,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val scrollView: HorizontalScrollView,
    @JvmField val background: ImageView,
    @JvmField val title: TextView,
    @JvmField val subtitle: TextView,
    @JvmField val estimatedTime: TextView,
    @JvmField val pager: ViewPager,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StoryBinding {
            // Inflating with attachToParent false still lets a non-null parent supply layout
            // params, while attaching is left to the next step.
            val root = inflater.inflate(R.layout.fragment_story, parent, false)
            // A null parent with attachToParent true is skipped quietly here, so the root stays
            // unattached.
            if (attachToParent) parent?.addView(root)
            return StoryBinding(
                root,
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.scrollView),
                root.findViewById(R.id.background),
                root.findViewById(R.id.title),
                root.findViewById(R.id.subtitle),
                root.findViewById(R.id.estimatedTime),
                root.findViewById(R.id.pager),
            )
        }
    }
}
