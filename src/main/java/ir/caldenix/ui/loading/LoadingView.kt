/*
 * Status view that shows either a progress indicator or a message with an optional icon and action
 * button, using the views of a StatusMessageBinding inflated into itself. showLoading and
 * showMessageAndAction each set the visibility of every part, so the last one called decides what
 * is shown. showError and showMessageRes turn errors and resource ids into arguments for
 * showMessageAndAction. useLinearProgress picks which of the two progress bars is used.
 */
package ir.caldenix.ui.loading

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import app.error.ErrorKind
import app.error.classify
import app.error.isConnectionError
import errors.ErrorIntentFactory
import app.network.isInternetAvailable
import app.databinding.StatusMessageBinding
import colors.ColorResolver
import ir.caldenix.R

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding = StatusMessageBinding.inflate(LayoutInflater.from(context), this, true)
    private val progressBar: ProgressBar
        get() = if (useLinearProgress) binding.progressBar else binding.loadingBar

    var useLinearProgress: Boolean = false
        set(value) {
            // Equal values are ignored. On a change, the bars are swapped only if one is showing,
            // so a message state isn't covered by a bar; otherwise the choice applies at the next
            // showLoading.
            if (field == value) return
            field = value
            if (binding.loadingBar.isVisible || binding.progressBar.isVisible) {
                binding.loadingBar.isVisible = !value
                binding.progressBar.isVisible = value
            }
        }

    fun showError(exception: Throwable?, action: (() -> Unit)? = null) {
        // A null exception leaves the view unchanged.
        if (exception == null) return
        val isConnectionError = exception.isConnectionError()
        val retryText = context.getText(R.string.retry)
        // For connection failures, the text depends on isInternetAvailable: the server error when
        // connected, the no-internet message otherwise. Other kinds use ErrorIntentFactory's
        // message.
        val errorMessage: CharSequence = when (exception.classify()) {
            ErrorKind.CONNECTION_FAILED -> when {
                context.isInternetAvailable() -> context.getText(R.string.error_server)
                else -> context.getText(R.string.error_no_internet)
            }
            else -> {
                ErrorIntentFactory.messageFor(context, exception)
            }
        }
        // The icon follows isConnectionError(), which is checked separately from classify().
        val icon = if (isConnectionError) ColorResolver.getDrawable(context, R.drawable.ic_no_connection) else null
        // Retry text is always passed, so the button shows for every error, but it reacts to
        // clicks only when action is non-null.
        showMessageAndAction(errorMessage, icon, retryText, action)
    }

    fun showMessageRes(@StringRes message: Int, @DrawableRes icon: Int, @StringRes actionText: Int, action: (() -> Unit)? = null) {
        showMessageAndAction(
            message = context.getText(message),
            icon = if (icon!=0) {
                ColorResolver.getDrawable(context, icon)
            } else {
                null
            },
            actionText = when {
                actionText != 0 -> context.getText(actionText)
                else -> null
            },
            action = action
        )
    }

    fun showMessageAndAction(
        message: CharSequence,
        icon: Drawable?,
        actionText: CharSequence?,
        action: (() -> Unit)?
    ) {
        binding.iconView.setImageDrawable(icon)
        binding.iconView.isVisible = icon != null
        binding.loadingBar.isVisible = false
        binding.progressBar.isVisible = false
        binding.messageText.text = message
        // Empty parts are hidden rather than shown blank.
        binding.messageText.isVisible = message.isNotEmpty()
        binding.actionButton.text = actionText
        binding.actionButton.isVisible = !actionText.isNullOrEmpty()
        // A null action clears any listener left from an earlier call, so an old action can't
        // fire.
        binding.actionButton.setOnClickListener(action?.let {
            { _: View ->
                it()
            }
        })
    }

    fun showLoading(message: CharSequence?) {
        binding.iconView.isVisible = false
        // Shows the bar chosen by useLinearProgress and hides the other.
        binding.loadingBar.isVisible = !useLinearProgress
        binding.progressBar.isVisible = useLinearProgress
        binding.messageText.text = message
        binding.messageText.isVisible = !message.isNullOrEmpty()
        // The button is hidden, but its listener stays until the next showMessageAndAction.
        binding.actionButton.isVisible = false
    }
}
