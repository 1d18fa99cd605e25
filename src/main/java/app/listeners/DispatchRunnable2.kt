/*
 * Runs one of several UI tasks picked by the id fixed at construction, with the target cast to the
 * type that id needs. Id 0 switches the glossary screen to its sync panel and fills in the sync
 * status. Id 4 asks for the soft keyboard on a PIN field. Id 6 scrolls an audio lesson's scroll
 * view. Every other id notifies the FeatureFlags listeners.
 */
package app.listeners

import android.content.IntentFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.work.WorkInfo
import app.feature.FeatureFlags
import app.lesson.block.AudioContentUnitFragment
import app.locale.LocaleConfig
import colors.ColorResolver
import app.span.PaddedBackgroundSpan
import app.image.loader.DateUtils2
import app.locale.TextFormatter
import ir.caldenix.R
import ir.caldenix.core.ui.input.PinEntryEditText
import ir.caldenix.account.content.GlossarySyncWorker
import ir.caldenix.glossary.ui.GlossaryFragment

public class DispatchRunnable2(
    @JvmField
    public val target: Any,

    @JvmField
    public val id: Int,
) : Runnable {
    public override fun run() {
        when (id) {
            0 -> {
                val fragment = target as GlossaryFragment
                val binding = fragment.binding
                // The word list, add button and empty state are hidden and search is disabled, so
                // only the sync panel is usable while it shows.
                binding.wordList.visibility = View.GONE
                binding.syncPanel.visibility = View.VISIBLE
                binding.addButton.visibility = View.GONE
                binding.emptyState.visibility = View.GONE
                binding.searchBar.isEnabled = false
                // Syncing is true only when the worker's latest WorkInfo exists and is RUNNING. A
                // null value counts as not syncing.
                val syncing = GlossarySyncWorker.workInfo.value?.state == WorkInfo.State.RUNNING
                val syncView = binding.syncView
                if (syncing) {
                    syncView.setSyncing(true)
                } else {
                    syncView.setSyncing(false)
                    val date = GlossarySyncWorker.lastSyncDate()
                    val filter = IntentFilter("android.intent.action.DEVICE_STORAGE_LOW")
                    // A sticky DEVICE_STORAGE_LOW broadcast is only present while storage is low
                    val storageLow = fragment.requireActivity().registerReceiver(null, filter) != null
                    val text: CharSequence
                    // The base date means no sync has happened yet. The text is then never_synced,
                    // or empty when storage is low, so the final value is just a space followed by
                    // the warning.
                    if (date.equals(DateUtils2.baseDate())) {
                        if (storageLow) {
                            text = ""
                        } else {
                            text = fragment.requireActivity().getText(R.string.never_synced)
                        }
                    } else {
                        // Otherwise the last sync date is formatted as a Persian date-time, passed
                        // through TextFormatter for the default language and placed into the
                        // last_sync string.
                        text = fragment.requireActivity().getString(
                            R.string.last_sync,
                            TextFormatter.format(DateUtils2.formatPersianDateTime(date), LocaleConfig.defaultLanguage),
                        )
                    }
                    val builder = SpannableStringBuilder(text)
                    if (storageLow) {
                        builder.append(" ")
                        // The start offset is taken after the space, so the background span covers
                        // only the warning, not the separator.
                        val start = builder.length
                        builder.append("low storage!")
                        val background = ColorResolver.getColor(fragment.requireActivity(), R.color.banner_background)
                        val foreground = ColorResolver.getColor(fragment.requireActivity(), R.color.banner_foreground)
                        // Text later inserted at either end stays outside the span.
                        builder.setSpan(PaddedBackgroundSpan(background, foreground), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    syncView.setValue(builder)
                }
            }
            4 -> {
                val view: View = target as PinEntryEditText
                // An implicit rather than forced request to show the keyboard.
                val systemService = view.context.getSystemService("input_method")
                (systemService as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            6 -> {
                (target as AudioContentUnitFragment).binding.scrollView.fullScroll(130)
            }
            // Ids 1, 2, 3, 5 and 7 were library internals merged in by R8; they stand in
            // DispatchRunnable2LibraryBranches.kt, kept out of the build.
            else -> {
                // Every id other than 0, 4 and 6 ends here, so the target must then be a
                // FeatureFlags instance or the cast throws.
                FeatureFlags.notifyListeners(target as FeatureFlags)
            }
        }
    }
}
