/*
 * Handles clicks for several screens: _case picks a branch, and both target and argument are cast
 * to the types that branch expects. Branches turn on reminders, jump to a replied ticket, forward
 * an item click to a FastAdapter ClickEventHook, run a dialog's negative action, show the mobile
 * registration sheet, or schedule activity sync. Unmatched _case values go to the else branch.
 */
package app.listeners

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.EventHook
import com.mikepenz.fastadapter.listeners.ClickEventHook
import app.databinding.FragmentProfileBinding
import app.dialog.ButtonSheetDialog
import app.profile.SyncSettingsFragment
import app.profile.ui.TicketListFragment
import app.routing.AnalyticsLogger
import app.toast.ToastUtils
import databinding.LeitnerSettingsBinding as SettingsBinding
import ir.caldenix.R
import ir.caldenix.account.content.UserActivitySyncWorker
import ir.caldenix.glossary.ui.ReminderSettingsFragment
import ir.caldenix.profile.ui.ProfileFragment
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import ir.caldenix.uikit.widget.setting.SettingSyncView
import support.Ticket

class SettingsClickListener(val _case: Int, val target: Any, val argument: Any) : View.OnClickListener {

  override fun onClick(v: View) {

    when (_case) {
      0 -> {
        val fragment = target as ReminderSettingsFragment
        // The click is logged against the binding's reminder view rather than against v.
        AnalyticsLogger.logButtonClick(fragment.requireActivity(), (argument as SettingsBinding).reminder, "GlossarySettingsFragment")
        fragment.onReminderSwitched(true)
      }

      1 -> {
        val holder = target as TicketListFragment.TicketViewHolder
        val event = argument as Ticket

        // A ticket that replies to no other ticket does nothing.
        val origin = event.getRepliedTicket() ?: return

        val fragment = holder.owner
        val viewModel = fragment.ticketListViewModel

        // The history is cleared unless it is empty or its first entry has this ticket's id, and
        // then the ticket is put first; for example, with history [B, C], clicking A leaves [A].
        if (viewModel.events.isNotEmpty() && event.getId() != viewModel.events.first().getId()) {
          viewModel.events.clear()
        }
        viewModel.events.addFirst(event)

        // The highlighting flag is set before highlightTicket is called with the replied ticket's
        // id.
        fragment.isHighlighting = true
        fragment.highlightTicket(origin.getId())
      }

      2 -> {
        val holder = target as RecyclerView.ViewHolder
        val clickHandler = argument as EventHook<IItem<*>>

        val rootView = holder.itemView

        // The adapter and the item are read from tags on the item view; a missing tag, or a holder
        // with no adapter position, makes the click do nothing.
        val notifier = rootView.getTag(com.mikepenz.fastadapter.R.id.fastadapter_item_adapter) as? FastAdapter<IItem<*>> ?: return
        val position = notifier.getHolderAdapterPosition(holder)
        if (position == RecyclerView.NO_POSITION) return

        val item = rootView.getTag(com.mikepenz.fastadapter.R.id.fastadapter_item) as? IItem<*> ?: return

        (clickHandler as ClickEventHook<IItem<*>>).onClick(
          v,
          position,
          notifier,
          item
        )
      }

      3 -> {
        val dialog = target as ButtonSheetDialog
        val builder = argument as ButtonSheetDialog.Builder

        // The dialog is dismissed before the negative listener runs; when no listener is set,
        // dismissing is the only effect.
        dialog.dismiss()

        builder.negativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
      }

      4 -> {
        val fragment = target as ProfileFragment

        AnalyticsLogger.logButtonClick(fragment.activity, (argument as FragmentProfileBinding).registerMobileButton, "ProfileFragment")

        val manager = fragment.activity.supportFragmentManager
        // A new sheet is shown only when the fragment under that tag is not already a
        // RegisterMobileBottomSheet, so repeated taps open just one.
        if (manager.findFragmentByTag("RegisterMobileBottomSheet") !is RegisterMobileBottomSheet) {
          val sheet = RegisterMobileBottomSheet()

          val arguments = Bundle()

          sheet.arguments = arguments
          sheet.show(manager, "RegisterMobileBottomSheet")
        }
      }

      else -> {
        // If sync is already enabled, the click does nothing.
        if ((target as SettingSyncView).isSyncEnabled) return

        // A sticky DEVICE_STORAGE_LOW broadcast means internal storage is running low
        val ifilter = IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)
        // With a null receiver, registerReceiver registers nothing and only returns the current
        // sticky intent for the filter, or null when there is none.
        val batteryStatus = (argument as SyncSettingsFragment).requireActivity().registerReceiver(null, ifilter)
        if (batteryStatus != null) {
          ToastUtils.showLongRes(argument.requireActivity(), R.string.no_internal_storage)
          return
        }

        // Sync is scheduled only when it was off and no low-storage broadcast was found.
        UserActivitySyncWorker.schedule(3)
      }
    }
  }
}
