/*
 * Handles toolbar menu clicks on the ticket list. The description item opens the form's message in
 * a browser and marks that message seen under the key for the activity's current thread type.
 */
package app.profile.ui

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.dialog.BrowserLauncher
import app.feature.FeatureMessageTracker
import app.remoteconfig.FeedbackForm
import ir.caldenix.support.ui.TicketListActivity
import ir.caldenix.support.R

class TicketMenuListener(
  private val activity: TicketListActivity,
  private val data: FeedbackForm,
) : Toolbar.OnMenuItemClickListener {
  override fun onMenuItemClick(item: MenuItem): Boolean =
    runCatching {
      when (item.itemId) {
        R.id.description -> {
          val message = data.message
          if (message != null) {
            BrowserLauncher.open(activity, message)
            FeatureMessageTracker
              .forKey(activity.stateForThreadType().key)
              .markSeen(message.id)
          }
          // Returns true even when there is no message, so the click still counts as consumed.
          true
        }
        else -> false
      }
    }.getOrDefault(false)
}
