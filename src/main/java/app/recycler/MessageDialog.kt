/*
 * A list item for the FastAdapter library: the caller fills the public fields of a MessageDialog,
 * FastAdapter builds a MessageViewHolder from the layout, and bindView copies every field onto the
 * row's views on each bind. When the row is recycled, unbindView drops its click listeners.
 */
package app.recycler

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import ir.caldenix.R

/**
 * The message row of a paged list (nothing found, or a failed load): the message with an optional
 * icon, an optional action (such as retry) and an optional extra button. An action or button
 * without text stays hidden.
 */
class MessageDialog(@JvmField val message: CharSequence?) : AbstractItem<MessageDialog.MessageViewHolder>() {
    @JvmField
    var icon: Drawable? = null

    @JvmField
    var actionText: CharSequence? = null

    @JvmField
    var actionListener: View.OnClickListener? = null

    @JvmField
    var buttonText: CharSequence? = null

    @JvmField
    var onButtonClick: View.OnClickListener? = null

    override val layoutRes: Int = R.layout.item_list_message
    /**
     * Rows recycled under this view type id are always MessageDialog rows, so bindView can rely on
     * the four views being found.
     */
    override val type: Int = R.id.list_message_item

    override fun getViewHolder(v: View): MessageViewHolder = MessageViewHolder(v)

    class MessageViewHolder(view: View) : FastAdapter.ViewHolder<MessageDialog>(view) {
        private val messageText: TextView = view.findViewById(R.id.message_text)
        private val iconView: ImageView = view.findViewById(R.id.message_icon)
        private val actionButton: Button = view.findViewById(R.id.message_action)
        private val extraButton: Button = view.findViewById(R.id.message_button)

        override fun bindView(item: MessageDialog, payloads: List<Any>) {
            messageText.text = item.message
            iconView.setImageDrawable(item.icon)
            // GONE rather than INVISIBLE, so a row without an icon gives up the icon's space.
            iconView.visibility = if (item.icon != null) View.VISIBLE else View.GONE
            actionButton.text = item.actionText
            actionButton.setOnClickListener(item.actionListener)
            // The button shows or hides by its text alone: a listener without text stays hidden,
            // and text without a listener shows a button that does nothing when tapped.
            actionButton.visibility = if (item.actionText != null) View.VISIBLE else View.GONE
            extraButton.text = item.buttonText
            extraButton.setOnClickListener(item.onButtonClick)
            extraButton.visibility = if (item.buttonText != null) View.VISIBLE else View.GONE
        }

        // The holder stops pointing at the last item's listeners while it sits unused; bindView
        // sets them again on the next bind.
        override fun unbindView(item: MessageDialog) {
            actionButton.setOnClickListener(null)
            extraButton.setOnClickListener(null)
        }
    }
}
