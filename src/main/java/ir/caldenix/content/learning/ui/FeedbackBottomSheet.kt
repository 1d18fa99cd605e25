/*
 * Shows answer feedback in a panel that inflates its own layout and binds the views it needs,
 * failing at construction if any of them is absent. The owner must assign sheetBehavior before
 * calling showFeedback, which writes that behavior's state. showFeedback fills in the title and
 * message and applies success or failure styling to the icon and button. It stores the dismiss
 * callback, makes the panel visible and then expands the sheet. A press on the action button runs
 * the most recently stored callback, and SheetStateCallback only logs the sheet's state changes.
 */
package ir.caldenix.content.learning.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import androidx.core.content.ContextCompat
import ir.caldenix.content.R
import ir.caldenix.core.ui.text.RichTextView
import ir.caldenix.uikit.widget.button.ResultButton
import logging.AppLog
import app.glossary.ui.WordSelectionMovementMethod
import sheetbinding.FeedbackSheetBinding
import theme.ThemeColors
import androidx.viewbinding.ViewBindings

class FeedbackBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0) {

    private val binding: FeedbackSheetBinding
    /**
     * Must be assigned before showFeedback runs, because the posted expansion reads it and an
     * unassigned lateinit property throws at that point.
     */
    lateinit var sheetBehavior: BottomSheetBehavior<FeedbackBottomSheet>
    /**
     * A no-op until the first showFeedback, so an early press on the action button does nothing;
     * each showFeedback replaces it, so only the latest callback survives.
     */
    internal var dismissAction: () -> Unit = {}

    enum class Outcome { SUCCESS, FAILURE }

    init {
        val padding = resources.getDimensionPixelSize(ir.caldenix.uikit.R.dimen.dp_16)
        val paddingTop = resources.getDimensionPixelSize(ir.caldenix.uikit.R.dimen.dp_24)
        setPadding(padding, paddingTop, padding, paddingTop)
        // Turning off clipping to padding and to children lets content draw into the 16dp side and
        // 24dp top and bottom padding set above.
        clipToPadding = false
        clipChildren = false
        setBackgroundColor(ThemeColors.resolveColor(context, R.attr.colorSurface))
        LayoutInflater.from(context).inflate(R.layout.feedback_sheet, this)
        binding = run bind@{
            // Every view of the layout must be present, otherwise the id of the first missing one is reported
            var missingId = R.id.scrollView
            // missingId is moved forward before each lookup, so whichever check fails leaves the
            // id of that view for the exception below; the cancel button is checked here but not
            // kept in the binding.
            if (ViewBindings.findChildViewById<ScrollView>(this, R.id.scrollView) != null) {
                missingId = R.id.actionButton
                val actionButton = ViewBindings.findChildViewById<ResultButton>(this, R.id.actionButton)
                if (actionButton != null) {
                    missingId = R.id.cancelButton
                    if (ViewBindings.findChildViewById<MaterialButton>(this, R.id.cancelButton) != null) {
                        missingId = R.id.icon
                        val icon = ViewBindings.findChildViewById<ImageView>(this, R.id.icon)
                        if (icon != null) {
                            missingId = R.id.message
                            val message = ViewBindings.findChildViewById<RichTextView>(this, R.id.message)
                            if (message != null) {
                                missingId = R.id.title
                                val title = ViewBindings.findChildViewById<TextView>(this, R.id.title)
                                if (title != null) {
                                    return@bind FeedbackSheetBinding(this, actionButton, icon, message, title)
                                }
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }
        binding.message.movementMethod = WordSelectionMovementMethod.getInstance()
        // The lambda reads dismissAction when clicked, not when registered, so it follows whatever
        // showFeedback stored last.
        binding.actionButton.setOnClickListener {
            dismissAction.invoke()
        }
    }

    fun showFeedback(title: CharSequence, message: CharSequence, state: Outcome, onDismiss: () -> Unit) {
        dismissAction = onDismiss
        binding.title.text = title
        binding.message.text = message

        val button = binding.actionButton
        val icon = binding.icon
        // Each outcome sets the button state, icon, icon tint colour and button label together, so
        // a sheet reused after a failure fully switches to the success look and back.
        when (state) {
            Outcome.SUCCESS -> {
                val greenColor = ContextCompat.getColor(context, R.color.feedback_correct)
                button.state = ResultButton.ResultState.SUCCESS
                icon.setImageResource(R.drawable.ic_done_black_24dp)
                icon.imageTintList = ColorStateList.valueOf(greenColor)
                button.setText(R.string.cont)
            }
            Outcome.FAILURE -> {
                val color = ContextCompat.getColor(context, R.color.feedback_wrong)
                button.state = ResultButton.ResultState.FAILURE
                icon.setImageResource(R.drawable.ic_close_black_24dp)
                icon.imageTintList = ColorStateList.valueOf(color)
                button.setText(R.string.try_again)
            }
        }
        visibility = View.VISIBLE
        // Posting defers the expansion until work already queued on the view has run, such as the
        // layout requested by the new text and visibility; it throws if sheetBehavior was never
        // assigned.
        post { sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Reports only the new state's integer to the log; slide offsets are ignored.
     */
    class SheetStateCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            AppLog.log("FeedbackBottomSheet", "Feedback state: $newState")
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }
}
