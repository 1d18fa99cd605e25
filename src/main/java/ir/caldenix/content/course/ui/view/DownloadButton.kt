/*
 * Shows one of four download states as a pill-shaped card. DOWNLOAD and UPDATE show an action icon
 * on a transparent card, while PENDING and DOWNLOADING show a progress icon and indicator on a
 * neutral card. Assigning state restyles the children through the cached binding, and setProgress
 * feeds the determinate indicator. setIndeterminate is the only place that switches indicator
 * mode, and it always leaves the indicator visible.
 */
package ir.caldenix.content.course.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import bindings.DownloadButtonBinding
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import ir.caldenix.R
import logging.AppLog

/**
 * A View that display download button (state DOWNLOAD, UPDATE) or download progress (state PENDING and DOWNLOADING)
 * based on supplied state that can update both imageview and progressbar with update state call.
 */
class DownloadButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = R.attr.materialCardViewStyle
) : MaterialCardView(context, attrs, defStyle) {

    private val binding: DownloadButtonBinding
    /**
     * Neutral fill used for the two progress states, resolved once in init.
     */
    private val cardColor: Int

    /**
     * The initial DOWNLOAD value is set without running this setter, so until the first change the
     * look is whatever the inflated layout defines.
     */
    var state: DownloadState = DownloadState.DOWNLOAD
        set(value) {
            // Reassigning the current state is a no-op, so repeated assignments do not reset
            // progress.
            if (field == value) return
            AppLog.log("DownloadButton", "state changed, state=$value")
            field = value
            when (value) {
                DownloadState.DOWNLOAD -> {
                    binding.actionIcon.visibility = VISIBLE
                    binding.actionIcon.setImageResource(R.drawable.ic_download_lesson)
                    binding.progressIcon.visibility = INVISIBLE
                    // setProgress(0) switches to determinate mode and makes the indicator visible,
                    // so it must come before the line that hides it.
                    setProgress(0)
                    binding.progressIndicator.visibility = INVISIBLE
                    setCardBackgroundColor(Color.TRANSPARENT)
                }
                DownloadState.UPDATE -> {
                    binding.actionIcon.visibility = VISIBLE
                    binding.actionIcon.setImageResource(R.drawable.ic_update_lesson)
                    binding.progressIcon.visibility = INVISIBLE
                    setProgress(0)
                    binding.progressIndicator.visibility = INVISIBLE
                    setCardBackgroundColor(Color.TRANSPARENT)
                }
                DownloadState.PENDING -> {
                    binding.actionIcon.visibility = INVISIBLE
                    binding.progressIcon.visibility = VISIBLE
                    // A wait has no known amount, so the indicator spins; setIndeterminate also
                    // makes it visible.
                    setIndeterminate(true)
                    setCardBackgroundColor(cardColor)
                }
                DownloadState.DOWNLOADING -> {
                    binding.actionIcon.visibility = INVISIBLE
                    binding.progressIcon.visibility = VISIBLE
                    // Determinate mode shows whatever value setProgress last set or sets next.
                    setIndeterminate(false)
                    setCardBackgroundColor(cardColor)
                }
            }
        }

    init {
        setCardElevation(0f)
        preventCornerOverlap = false
        // Children must be inflated into this card before bindViews can find them.
        LayoutInflater.from(context).inflate(R.layout.view_download_button, this)

        binding = bindViews()
        cardColor = ContextCompat.getColor(context, R.color.neutral_light)
    }

    // Looks up the inflated children and fails on the first one that is missing
    private fun bindViews(): DownloadButtonBinding {
        // id always holds the last ID looked up, so on failure the message names the first missing
        // child.
        var id = R.id.progress_icon
        val progressIcon: ImageView? = ViewBindings.findChildViewById(this, id)
        if (progressIcon != null) {
            id = R.id.action_icon
            val actionIcon: ImageView? = ViewBindings.findChildViewById(this, id)
            if (actionIcon != null) {
                id = R.id.download_progress_indicator
                val progressIndicator: CircularProgressIndicator? = ViewBindings.findChildViewById(this, id)
                if (progressIndicator != null) {
                    return DownloadButtonBinding(this, progressIcon, actionIcon, progressIndicator)
                }
            }
        }
        val resourceName = resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    private fun setIndeterminate(indeterminate: Boolean) {
        val progressBar = binding.progressIndicator
        // The indicator is hidden before its mode changes, and only when the mode actually
        // differs; either way it ends up visible.
        if (indeterminate != progressBar.isIndeterminate) {
            progressBar.visibility = INVISIBLE
            progressBar.isIndeterminate = indeterminate
        }
        progressBar.visibility = VISIBLE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keep the corners fully rounded for the current height
        if (h > 0 && h != oldh) {
            radius = (h / 2).toFloat()
        }
    }

    /**
     * Tints both icons alike; the indicator keeps its own colours.
     */
    fun setColorFilter(color: Int) {
        binding.actionIcon.setColorFilter(color)
        binding.progressIcon.setColorFilter(color)
    }

    /**
     * Forces determinate mode and shows the indicator, whatever the current state.
     */
    fun setProgress(progress: Int) {
        setIndeterminate(false)
        binding.progressIndicator.progress = progress
    }


    enum class DownloadState {
        DOWNLOAD, UPDATE, PENDING, DOWNLOADING
    }

}
