package ir.caldenix.support.ui.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.message.FileInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ir.caldenix.data.WebService
import ir.caldenix.glide.AppGlideModule

/**
 * An image view showing a server picture (FileInfo): the blurred preview first, then the file.
 */
open class PictureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    companion object {
        /**
         * A null picture clears the view. In night mode the dark variant is shown when there is
         * one.
         */
        @JvmStatic
        fun bind(view: PictureView, picture: FileInfo?) {
            if (picture == null) {
                Glide.with(view.context).clear(view)
                view.setImageDrawable(null)
                return
            }
            val night = (view.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            val shown = if (night) picture.darkImage ?: picture else picture
            Glide.with(view.context)
                .load(WebService.get().url(shown.url))
                .placeholder(BitmapDrawable(view.resources, shown.preview))
                .transition(DrawableTransitionOptions.with(AppGlideModule.transitionFactory))
                .into(view)
        }
    }
}
