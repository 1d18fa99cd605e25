/*
 * A vertical, horizontally centred LinearLayout that inflates its item layout into itself and
 * forwards taps on the remove button to onRemoveClick, doing nothing while that is null.
 */
package placementtest.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout

class RemovableItemView : LinearLayout {
    val binding: RemovableItemBinding
    private val layoutHelper = StoryClickListener()
    var onRemoveClick: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Passing this as the parent attaches the inflated children directly to this layout.
        binding = RemovableItemBinding.inflate(LayoutInflater.from(context), this)
        binding.remove.setOnClickListener {
            onRemoveClick?.invoke()
        }
    }
}
