/*
 * Displays one review. The constructor inflates the review layout directly into this
 * ConstraintLayout and binds to it, and bindData fills the avatar, the display name and the
 * comment text from a Review.
 */
package ir.caldenix.reader.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.ImageLoader
import ir.caldenix.R
import reader.model.Review
import reviewbinding.ReviewViewBinding

class ReviewView : ConstraintLayout {

    val binding: ReviewViewBinding

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflating with this as root attaches the layout's views to this view, which is why the
        // binding is made from this.
        LayoutInflater.from(context).inflate(R.layout.review_view,this)
        binding = ReviewViewBinding.bind(this)
    }

    fun bindData(data: Review) {
        ImageLoader.loadImage(
            binding.avatar,
            data.userInfo.avatar,
        )
        // fall back to a default name when the user has none
        binding.title.text = data.userInfo.nickname?.takeIf { it.isNotEmpty() }
            ?: context.resources.getString(R.string.anonymous_user)
        binding.comment.text = data.comment
    }
}
