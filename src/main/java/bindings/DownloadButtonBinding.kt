/*
 * Holds the download button's card, its two icons and its progress ring; with no inflate or bind
 * here, whoever builds it passes in every view, and getRoot returns the card.
 */
package bindings

import android.view.View
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator

/** The children of DownloadButton (layout view_download_button, inflated into the card itself). */
class DownloadButtonBinding(
    private val rootView: MaterialCardView,
    @JvmField val progressIcon: ImageView,
    @JvmField val actionIcon: ImageView,
    @JvmField val progressIndicator: CircularProgressIndicator,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
