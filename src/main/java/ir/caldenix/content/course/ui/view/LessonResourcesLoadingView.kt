/*
 * Builds the full-screen placeholder shown while a lesson's resources load, with a toolbar sized
 * from the action and status bars and two panels, one for loading and one for a message. init
 * inflates the layout, binds every required child and resizes the toolbar. showMessage then swaps
 * the loading panel for the message panel and records BLANK in state. Callers reach the views
 * through the public binding or getToolbar.
 */
package ir.caldenix.content.course.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.LinearProgressIndicator
import databinding.LessonResourcesLoadingViewBinding
import ir.caldenix.R
import ir.caldenix.core.ui.text.AppTextView
import app.image.loader.WindowInsetsUtils

class LessonResourcesLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Filled once in init; holds the children that the two panels and the toolbar need.
     */
    val binding: LessonResourcesLoadingViewBinding

    /**
     * NONE is the starting value; nothing in this view reads state, it only records it.
     */
    enum class LoadingState {
        NONE, LOADING, FAILURE, BLANK
    }

    /**
     * showMessage sets it to BLANK; the hosting screen sets the other states.
     */
    var state = LoadingState.NONE

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lesson_resources_loading, this)

        binding = bindViews()
        val toolbar = binding.toolbar
        val actionBarHeight = WindowInsetsUtils.getActionBarHeight(context)
        val statusBarHeight = WindowInsetsUtils.getStatusBarHeight(context)
        // Toolbar height is half the action bar plus the full status bar, e.g. 56 and 24 give 28 +
        // 24 = 52; any fraction is dropped by toInt.
        toolbar.layoutParams.height = (actionBarHeight * 0.5 + statusBarHeight).toInt()
    }

    // Looks up the inflated children and fails on the first one that is missing
    private fun bindViews(): LessonResourcesLoadingViewBinding {
        // id always holds the ID being checked, so the exception names the first missing child.
        // The app bar, the Lottie view and the message card are only checked for presence and are
        // not kept in the binding.
        var id = R.id.app_bar
        if (ViewBindings.findChildViewById<AppBarLayout>(this, id) != null) {
            id = R.id.loading_action_button
            val actionButton: MaterialButton? = ViewBindings.findChildViewById(this, id)
            if (actionButton != null) {
                id = R.id.message_icon
                val messageIcon: ImageView? = ViewBindings.findChildViewById(this, id)
                if (messageIcon != null) {
                    id = R.id.loading_layout
                    if (ViewBindings.findChildViewById<LottieAnimationView>(this, id) != null) {
                        id = R.id.loading_content
                        val loadingLayout: ConstraintLayout? = ViewBindings.findChildViewById(this, id)
                        if (loadingLayout != null) {
                            id = R.id.loading_text
                            val loadingText: AppTextView? = ViewBindings.findChildViewById(this, id)
                            if (loadingText != null) {
                                id = R.id.loading_progress_indicator
                                val progressIndicator: LinearProgressIndicator? =
                                    ViewBindings.findChildViewById(this, id)
                                if (progressIndicator != null) {
                                    id = R.id.loading_message
                                    if (ViewBindings.findChildViewById<MaterialCardView>(this, id) != null) {
                                        id = R.id.loading_message2
                                        val messageText: TextView? = ViewBindings.findChildViewById(this, id)
                                        if (messageText != null) {
                                            id = R.id.message_layout
                                            val messageLayout: LinearLayout? =
                                                ViewBindings.findChildViewById(this, id)
                                            if (messageLayout != null) {
                                                id = R.id.toolbar
                                                val toolbar: MaterialToolbar? =
                                                    ViewBindings.findChildViewById(this, id)
                                                if (toolbar != null) {
                                                    // Arguments are positional, so their order has to
                                                    // match the binding's constructor.
                                                    return LessonResourcesLoadingViewBinding(
                                                        this, actionButton, messageIcon, loadingLayout,
                                                        loadingText, progressIndicator, messageText,
                                                        messageLayout, toolbar
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun showMessage(
        message: CharSequence?,
        icon: Drawable?,
        buttonTitle: CharSequence?,
        action: (() -> Any?)?
    ) {
        // Hides the loading panel and shows the message panel; this method never reverses that.
        binding.loadingLayout.visibility = View.GONE
        binding.messageLayout.visibility = View.VISIBLE
        binding.messageIcon.also { iv ->
            iv.setImageDrawable(icon)
            // A null icon collapses the image view instead of leaving it blank.
            iv.visibility = if (icon == null) View.GONE else View.VISIBLE
        }
        binding.messageText.text = message
        binding.actionButton.also { button ->
            button.text = buttonTitle
            // Checked after assignment because TextView stores a null title as empty text, so a
            // null or empty title hides the button.
            button.visibility = if (button.text.isNotEmpty()) View.VISIBLE else View.GONE
            // The lambda's return value is ignored; a null action sets no listener and leaves the
            // button's current one as it is.
            if (action != null) button.setOnClickListener { action() }
        }
        // Recorded after the views change, so state reads BLANK only once the message is in place.
        state = LoadingState.BLANK
    }

    /**
     * Returns the same toolbar held in binding, already resized in init.
     */
    fun getToolbar(): MaterialToolbar {
        return binding.toolbar
    }

}
