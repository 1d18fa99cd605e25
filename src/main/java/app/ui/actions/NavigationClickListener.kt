/*
 * Handles three kinds of click picked by kind, with extra carrying the data each branch needs.
 * Kind 0 plays a glossary card's audio from the audio storage dir, and kind 1 logs the reminder
 * button and dismisses the settings sheet. Any other kind opens the tapped shelf book in
 * BooksActivity.
 */
package app.ui.actions

import android.app.Activity
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import app.audio.playAudio
import app.databinding.SettingsBinding
import app.glossary.GlossaryCard
import app.image.loader.DeviceUtils
import app.listener.SettingsBottomSheet
import app.reader.BookMapper
import app.routing.AnalyticsLogger
import app.routing.StorageDirs
import ir.caldenix.R
import ir.caldenix.glossary.ui.view.FlashcardView
import ir.caldenix.reader.ui.BooksActivity
import ir.caldenix.reader.ui.view.ShelfView
import ir.caldenix.uikit.widget.setting.SettingSwitchedView
import reader.model.MyBook

class NavigationClickListener(private val kind: Int, private val target: Any, private val extra: Any) :
    View.OnClickListener {
  override fun onClick(v: View) {
    when (kind) {
    0 -> {
      val view = target as FlashcardView
      val context = view.context
      val url = (extra as GlossaryCard.Audio).url()
      val dir = StorageDirs.getDir(view.context, StorageDirs.AUDIO)
      // DispatchFunction kind 0 is the callback; that branch expects a PlaybackException and
      // toasts for connection failures.
      playAudio(context, url, dir, true, DispatchFunction(view, 0))
    }
    1 -> {
      val sheet = target as SettingsBottomSheet
      val activity = sheet.requireActivity()
      val reminder = (extra as SettingsBinding).btnReminder as SettingSwitchedView
      AnalyticsLogger.logButtonClick(activity, reminder, "AppMenu")
      sheet.dismiss()
    }
    else -> {
      val view = target as View
      // A view tagged without a MyBook ignores the click.
      val book = view.getTag(R.id.tag_data) as? MyBook ?: return
      if (DeviceUtils.areAnimationsEnabled(view.context)) {
        // The cover view gets the transition name img_cover_ plus the book id, so id 42 gives
        // img_cover_42; this needs view.context to be an Activity.
        val options =
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                    view.context as Activity,
                    Pair<View, String>(
                        (extra as ShelfView.DownloadViewHolder).binding.cover,
                        "img_cover_${book.id}"))
                .toBundle()
        BooksActivity.Launcher.start(view.context, BookMapper.toBook(book), options)
      } else {
        BooksActivity.Launcher.start(view.context, BookMapper.toBook(book), null)
      }
    }
    }
  }
}
