/*
 * Handles clicks for two layouts chosen by kind. Kind 0 plays the clicked answer's audio through
 * the shared QuestionItemView player, with ActionLambda kind 0 reporting playback errors. Any
 * other kind treats the layout as a SettingSyncView and, when sync is off, starts a course sync
 * unless low storage is reported.
 */
package app.ui.actions

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.LinearLayout
import audio.AudioPlayers
import ir.caldenix.R
import ir.caldenix.account.content.CourseSyncWorker
import ir.caldenix.uikit.widget.setting.SettingSyncView
import questions.Question
import app.profile.SyncSettingsFragment
import app.toast.ToastUtils

class LayoutClickListener(
    val layout: LinearLayout,
    val target: Any?,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // The target must be a Question.Answer; it is used only as an audio item.
                val item: Question.AudioItem = target as Question.Answer
                val itemView: View = layout as QuestionItemView
                val player = QuestionItemView.audioPlayer
                val context = itemView.context
                AudioPlayers.play(player, context, item.audio, null, ActionLambda(itemView, 0))
            }

            else -> {
                // check space
                if (!(layout as SettingSyncView).isSyncEnabled) {
                    val ifilter = IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)
                    val fragment = target as SyncSettingsFragment
                    // Registering a null receiver only returns the last sticky storage-low
                    // broadcast, so a non-null result means that condition is still reported.
                    val lowSpaceStatus = fragment.requireActivity().registerReceiver(null, ifilter)
                    if (lowSpaceStatus != null) {
                        // storage space is not enough
                        ToastUtils.showShortRes(fragment.requireActivity(), R.string.low_storage)
                    } else {
                        CourseSyncWorker.enqueueSync(3)
                    }
                }
            }
        }
    }
}
