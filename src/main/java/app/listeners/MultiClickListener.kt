/*
 * Sends each click to one of several screens or widgets: caseId picks a branch, and target is cast
 * to the type that branch expects. Because the when matches exact values, the order of branches (2
 * comes after 7) has no effect. Branches open glossary sync settings, show a ticket's options, run
 * a login method, go back, toggle a checkable view, run a supplied function, page a chart back,
 * control audio download and playback, or flip a card's pager. Unmatched caseIds go to the else
 * branch, which expects a ListItemCardViewBinding.
 */
package app.listeners

import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import app.account.UserAccount
import app.files.AudioPlayer
import app.paging2.ListItemCardViewBinding
import app.profile.ProfileLoginCallback
import app.profile.ProfileLoginFragment
import app.profile.ui.TicketListFragment
import app.routing.AnalyticsLogger
import app.task.MobileRegistrationTask
import app.textselection.setEnabledRecursively
import app.ui.listeners.DownloadAndPlayRunnable
import app.ui2.ToolbarActivity as ToolbarConfig
import ir.caldenix.R
import ir.caldenix.data.FileDownloader2
import ir.caldenix.glossary.ui.ReminderSettingsFragment
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.profile.ui.LegacyLoginRequestCallback
import ir.caldenix.profile.ui.ProfileFragment
import ir.caldenix.support.ui.view.AudioView
import ir.caldenix.ui.settings.SettingsActivity
import ir.caldenix.useractivity.ui.view.PeriodicActivityChartView

class MultiClickListener(
  val target: Any,
  val caseId: Int,
) : View.OnClickListener {

  override fun onClick(v: View) {
    when (caseId) {
      0 -> {
        val fragment = target as ReminderSettingsFragment
        AnalyticsLogger.logButtonClick(fragment.requireActivity(), v, "GlossarySettingsFragment")
        // Opens the settings activity hosting GlossarySyncFragment, with a SURFACE toolbar and the
        // title of the action setting row.
        SettingsActivity.Launcher.start(
          fragment.requireActivity(),
          GlossarySyncFragment::class.java,
          ToolbarConfig.ToolbarTheme.SURFACE,
          fragment.binding.actionSetting.title,
          null,
        )
      }

      1 -> {
        (target as TicketListFragment.TicketViewHolder).showOptionsPopup()
      }

      3 -> {
        val fragment = target as ProfileLoginFragment

        AnalyticsLogger.logButtonClick(fragment.activity, v, "LoginFragment2")

        EventLogger.logClick(v, "login", fragment.activity, "LoginFragment2")

        // This branch also dispatches on the clicked view's id; a click on any other id is only
        // logged.
        when (v.id) {
          R.id.loginFallbackButton -> {
            UserAccount.holder.getInstance().showDialog(fragment.activity)
          }

          R.id.firstLoginMethodButton -> {
            // The first item shows loading and the root layout is disabled while the credential
            // request runs.
            fragment.binding.firstItem.setLoading(true)

            fragment.binding.rootLayout.setEnabledRecursively(false)

            val activity = fragment.activity
            // The activity is passed both as the receiver and as the first argument, and
            // ProfileLoginCallback reports the result to the fragment.
            activity.provideCredential(activity, "login", ProfileLoginCallback(fragment))
          }

          R.id.secondLoginMethodButton -> {
            // The mobile number comes from the view's tag; if the tag is missing, the cast to
            // String throws.
            val mobile = v.getTag(R.id.globaltagMobile) as String

            val bundle = Bundle()
            bundle.putString("mobile_number", mobile)
            // The same bundle is logged here and then given to LegacyLoginRequestCallback together
            // with the number.
            EventLogger.logEvent("mobile/request_code", "login", bundle)

            fragment.binding.secondItem.setLoading(true)

            fragment.binding.rootLayout.setEnabledRecursively(false)

            val task = MobileRegistrationTask(mobile)
            // The fragment keeps a reference to the running registration task.
            fragment.task = task
            task.callback = LegacyLoginRequestCallback(bundle, mobile, fragment)
            task.start()
          }
        }
      }

      4 -> {
        val fragment = target as ProfileFragment
        val activity = fragment.activity
        // Going through the dispatcher lets any registered back callbacks handle the press before
        // the default back behavior.
        activity.onBackPressedDispatcher.onBackPressed()
      }

      5 -> {
        (target as CheckedTextView).toggle()
      }

      6 -> {
        (target as Function0<*>).invoke()
      }

      7 -> {
        (target as PeriodicActivityChartView).navigationListener?.onPrevious()
      }

      2 -> {
        val audioView = target as AudioView
        // A view with no audio attached ignores the click.
        val media = audioView.audio ?: return
        val downloader = FileDownloader2.getInstance(media.id)

        // The download status decides the action: an unavailable file starts downloading, a
        // running download is cancelled, and an available file is played.
        when (downloader.status) {
          FileDownloader2.DownloadStatus.UNAVAILABLE -> {
            downloader.start()
          }

          FileDownloader2.DownloadStatus.DOWNLOADING -> {
            downloader.cancel()
          }

          FileDownloader2.DownloadStatus.AVAILABLE -> {
            // For the view that is already the player's current source, the tap toggles play and
            // pause on the shared player.
            if (audioView.isCurrentSource()) {
              val player = AudioPlayer.Holder.instance

              player.setSource(audioView.source)

              if (player.isPlaying()) {
                player.pause()
              } else {
                player.play()
              }
            } else {
              // Play-on-load is set first, and the runnable is posted to the view's message queue,
              // so it runs after this click returns.
              AudioPlayer.Holder.instance.setPlayOnLoad(true)
              audioView.post(DownloadAndPlayRunnable(downloader, media, audioView))
            }
          }
        }
      }

      else -> {
        val h = target as ListItemCardViewBinding
        // Page 0 goes to page 1, and any other page goes to page 0, so for example page 2 goes to
        // 0.
        if (h.viewPager.currentItem == 0) h.viewPager.setCurrentItem(1)
        else h.viewPager.setCurrentItem(0)
      }
    }
  }
}
