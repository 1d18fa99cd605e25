/*
 * Acts as one callback whose behaviour is picked by kind, casting target and the argument to what
 * each branch needs. The branches toast audio errors, prune day-keyed preference sets, delete a
 * lesson's stories, draw a book's download state or toast a failure, and each returns null or
 * Unit.
 */
package app.ui.actions

import androidx.media3.common.PlaybackException
import android.view.View
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.sqlite.SQLiteConnection
import app.data.DailyPreferences
import errors.ErrorIntentFactory as ErrorMessageBuilder
import app.toast.ToastUtils
import book.detail.BookFragment
import ir.caldenix.R
import ir.caldenix.data.FileDownloader2.DownloadStatus
import ir.caldenix.glossary.ui.view.FlashcardView
import ir.caldenix.reader.ui.VitrineFragment
import util.result.Resource

class DispatchFunction(private val target: Any, private val kind: Int) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    return when (kind) {
    0 -> {
      val error = p1 as PlaybackException
      val view = target as FlashcardView
      val code = error.errorCode
      // 2001 and 2002 are media3's network connection-failed and timeout codes; any other code
      // shows nothing.
      if (code == 2001) {
        ToastUtils.showShortRes(view.context, R.string.audio_connection_failed)
      } else if (code == 2002) {
        ToastUtils.showShortRes(view.context, R.string.audio_connection_timeout)
      }
      null
    }
    1 -> {
      val prefs = p1 as MutablePreferences
      val store = target as DailyPreferences
      var count = 0L
      // A Set entry that holds today's day string is cut down to that string alone and counted.
      // Other Set entries are removed, and entries that are not Sets are left as they are. For
      // example, three sets where one holds today leave one key and a count of 1.
      for ((key, value) in prefs.asMap()) {
        if (value is Set<*>) {
          val today = store.formatDay(System.currentTimeMillis())
          if (value.contains(today)) {
            // keep only today's entry and count the key
            @Suppress("UNCHECKED_CAST")
            prefs[key as Preferences.Key<Set<String>>] = setOf(today)
            count += 1L
            continue
          }
          prefs.remove(key)
        }
      }
      val countKey = DailyPreferences.countKey
      // When no key is kept, the count key is removed instead of storing 0.
      if (count == 0L) {
        prefs.remove(countKey)
      } else {
        prefs[countKey] = count
      }
      null
    }
    2 -> {
      (p1 as SQLiteConnection).prepare("DELETE FROM story WHERE lesson_id = ?").use { stmt ->
        val lessonId = target as String?
        if (lessonId == null) {
          // A null id binds NULL, and since = NULL is never true in SQL, no row is deleted.
          stmt.bindNull(1)
        } else {
          stmt.bindText(1, lessonId)
        }
        stmt.step()
      }
      Unit
    }
    3 -> {
      val state = p1 as Resource<*>
      val fragment = target as BookFragment
      val binding = fragment.binding
      val progressLayout = binding.progressLayout
      val progress = binding.progressBar
      val button = binding.cancelButton
      // Ordinals 0 and 1 draw from the download status in data; ordinal 2 shows the throwable.
      when (state.status!!.ordinal) {
        1, 0 -> {
          val status = state.data as DownloadStatus?
          if (status == DownloadStatus.DOWNLOADING) {
            button.visibility = View.INVISIBLE
            progressLayout.visibility = View.VISIBLE
            progress.visibility = View.VISIBLE
            // Setting the track thickness to the bar's current height makes the track fill it.
            progress.trackThickness = progress.height
          } else {
            val available = DownloadStatus.AVAILABLE
            button.setText(if (state.data == available) R.string.open else R.string.download)
            button.visibility = View.VISIBLE
            progressLayout.visibility = View.INVISIBLE
            progress.visibility = View.INVISIBLE
            // An available file with pendingDownload set opens at once; the book passed is null if
            // the view model holds none.
            if (state.data == available && fragment.pendingDownload) {
              val current = fragment.bookViewModel.bookLiveData.value
              val book = if (current != null) current.data else null
              fragment.openBook(book, state.data!! as DownloadStatus)
            }
          }
        }
        2 -> {
          val activity = fragment.activity
          val error = state.throwable
          ToastUtils.showLongText(fragment.requireActivity(), if (error != null) ErrorMessageBuilder.create(fragment.requireActivity(), error) else null)
          button.visibility = View.VISIBLE
          progressLayout.visibility = View.GONE
          progress.visibility = View.GONE
        }
        else -> throw NoWhenBranchMatchedException()
      }
      // The button is tagged with the data in every handled branch.
      button.setTag(R.id.tag_download_status, state.data)
      Unit
    }
    else -> {
      if (!(p1 as Boolean)) {
        ToastUtils.showShortRes((target as VitrineFragment).requireContext(), R.string.action_failed)
      }
      Unit
    }
    }
  }
}
