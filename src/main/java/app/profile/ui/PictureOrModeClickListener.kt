/*
 * Handles two unrelated clicks chosen by kind, and the roles of target, payload and callback
 * change with it. Kind 0 opens a ticket attachment in FullImageActivity, passing the file URL
 * under "image_uri". When the holder's context is an Activity, it also adds a shared-element
 * transition on the picture view. Any other kind drives a definition-selection practice button:
 * CHECK reports the selected choice through callback, while NEXT disables the button and runs
 * payload.
 */
package app.profile.ui

import androidx.core.view.ViewCompat
import androidx.core.app.ActivityOptionsCompat
import android.app.Activity
import android.content.Intent
import android.view.View
import databinding.SelectDefinitionBinding
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import app.message.FileInfo
import challenge.UserInput
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.data.WebService
import ir.caldenix.support.ui.view.PictureView
import ir.caldenix.ui.image.FullImageActivity

/** Click listener used across several UI areas with sub-mode discrimination. */
class PictureOrModeClickListener(private val target: Any, private val payload: Any, private val callback: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val fileInfo = payload as FileInfo
                // The file-specific transition name stays only when the context is not an
                // Activity. Otherwise it is replaced by "picture", the same name passed to
                // makeSceneTransitionAnimation.
                ViewCompat.setTransitionName(target as PictureView, "img_picture_" + fileInfo.id)
                val context = (callback as TicketListFragment.TicketViewHolder).itemView.context
                val imageUrl = WebService.ApiClientHolder.getFileUrl(fileInfo.id)
                if (context is Activity) {
                    ViewCompat.setTransitionName(target, "picture")
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, target, "picture")
                    context.startActivity(Intent(context, FullImageActivity::class.java).putExtra("image_uri", imageUrl), options.toBundle())
                } else {
                    context.startActivity(Intent(context, FullImageActivity::class.java).putExtra("image_uri", imageUrl))
                }
            }
            else -> {
                val binding = target as SelectDefinitionBinding
                val mode = binding.practiceButton.mode
                when (mode) {
                    PracticeButton.PracticeButtonMode.CHECK -> {
                        val selectedIndex = binding.choiceLayout.selectedIndex
                        // When no choice is selected, CHECK does nothing.
                        if (selectedIndex != null) {
                            val invoke = UserInput.Select(selectedIndex)
                            (callback as Function1<Any?, *>).invoke(invoke)
                        }
                    }
                    PracticeButton.PracticeButtonMode.NEXT -> {
                        // Disabling the button first keeps a second tap from running payload
                        // again.
                        binding.practiceButton.isEnabled = false
                        (payload as Function0<*>).invoke()
                    }
                    else -> {}
                }
            }
        }
    }
}
