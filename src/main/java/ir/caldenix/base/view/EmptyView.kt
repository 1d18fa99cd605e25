/*
 * A placeholder panel that shows one of three states inside its inflated layout. These are a
 * message with an optional icon and action button, an error turned into such a message, or a
 * loading bar with an optional message. Each show call sets the visibility of icon, progress bar,
 * message and action itself, hiding any view whose content is missing or empty.
 */
package ir.caldenix.base.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import ir.caldenix.base.R
import L8.EmptyViewBinding
import P8.ErrorUtils
import P8.NetworkStatus

class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding: EmptyViewBinding =
        EmptyViewBinding.bind(LayoutInflater.from(context).inflate(R.layout.custom_widget_empty, this, false).also { this.addView(it) })

    var withLinearProgress = false

    /**
     * Read on every access, so withLinearProgress must be the same when loading is shown and when
     * it is replaced, since each call shows or hides only the bar chosen at that moment.
     */
    private val progressBar: ProgressBar
        get() = if (withLinearProgress) {
            binding.evLoadingLinearProgress
        } else {
            binding.evLoadingProgress
        }

    fun showMessageRes(messageRes: Int, iconRes: Int, actionRes: Int, action: (() -> Unit)?) {
        // A resource id of 0 (DEFAULT_VALUE) means no icon or no action button.
        showMessage(
            context.getText(messageRes),
            if (iconRes == DEFAULT_VALUE) null else ContextCompat.getDrawable(context, iconRes),
            if (actionRes == DEFAULT_VALUE) null else context.getText(actionRes),
            action
        )
    }

    fun showMessage(
        message: CharSequence,
        icon: Drawable?,
        action: CharSequence?,
        callback: (() -> Unit)?
    ) {
        binding.evIcon.setImageDrawable(icon)
        binding.evIcon.visibility = if (icon != null) View.VISIBLE else View.GONE
        progressBar.visibility = View.GONE
        binding.evMessage.text = message
        binding.evAction.text = action
        binding.evMessage.visibility = if (binding.evMessage.text.isNotEmpty()) View.VISIBLE else View.GONE
        binding.evAction.visibility = if (binding.evAction.text.isNotEmpty()) View.VISIBLE else View.GONE
        // A null callback leaves any earlier click listener on the action in place.
        callback?.let { binding.evAction.setOnClickListener { callback() } }
    }

    fun showError(e: Throwable, action: (() -> Unit)?) {
        val hasNetwork = ErrorUtils.isConnectionError(e) // Check if e is a connectivity exception
        // Errors the first check rejects use ErrorUtils' message. For the ones it accepts,
        // NetworkStatus.isOnline() picks the no-connection text when true and the no-internet text
        // otherwise, and only these errors get the globe icon.
        val message = when {
            hasNetwork.not() -> ErrorUtils.getMessage(e)
            NetworkStatus.isOnline() -> context.getText(R.string.message_no_connection)
            else     -> context.getText(R.string.message_no_internet)
        }
        showMessage(
            message = message!!,
            icon = if (hasNetwork) ContextCompat.getDrawable(context, R.drawable.ic_globe) else null,
            action = context.getText(R.string.button_retry),
            callback = action
        )
    }

    fun showLoading(message: CharSequence?) {
        binding.evIcon.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        binding.evMessage.text = message
        binding.evMessage.visibility = if (binding.evMessage.text.isNotEmpty()) View.VISIBLE else View.GONE
        binding.evAction.visibility = View.GONE
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
