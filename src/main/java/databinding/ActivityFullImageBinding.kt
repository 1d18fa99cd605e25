/*
 * Inflates the full-image layout and pairs its root with the PhotoView found by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import com.github.chrisbanes.photoview.PhotoView
import ir.caldenix.R

/** Views of layout activity_full_image: one zoomable picture. */
class ActivityFullImageBinding(
    @JvmField val root: View,
    @JvmField val picture: PhotoView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityFullImageBinding {
            // With no parent, the root's layout params from XML are not resolved against one, and
            // the caller must place the root itself.
            val root = inflater.inflate(R.layout.activity_full_image, null, false)
            return ActivityFullImageBinding(root, root.findViewById(R.id.picture))
        }
    }
}
