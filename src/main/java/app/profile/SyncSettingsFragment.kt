/*
 * Shows sync status rows for course, glossary, reader and streak data. onCreateView inflates the
 * layout, may queue syncs, fills each row with a sync time, attaches click listeners and observes
 * each worker's WorkInfo so a row shows a syncing indicator while its work is RUNNING. The course
 * row is always set up, while the glossary, reader and streak rows appear only when their feature
 * flag is enabled and are GONE otherwise. buildSyncTimeText turns a date into a row value and
 * appends a highlighted low storage warning when the device reports low storage.
 */
package app.profile

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import app.R
import app.data.repository.GlossaryRepositoryImpl
import app.databinding.SyncSettingsBinding
import app.feature.FeatureFlags
import app.image.loader.DateUtils2
import app.listeners.SettingsClickListener
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.span.PaddedBackgroundSpan
import app.ui.actions.LayoutClickListener
import ir.caldenix.account.content.CourseSyncWorker
import ir.caldenix.account.content.GlossarySyncWorker
import ir.caldenix.account.content.ReaderSyncWorker
import ir.caldenix.account.content.UserActivitySyncWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import reader.data.ReaderRepositoryImpl
import java.util.Date

class SyncSettingsFragment : Fragment() {

    /**
     * Set in onAttach, so it is available before onCreateView runs.
     */
    private lateinit var activity: FragmentActivity
    /**
     * Null until onCreateView binds the layout; every access uses safe calls.
     */
    private var binding: SyncSettingsBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.sync_settings, container, false)
        binding = SyncSettingsBinding.bind(v)
        arguments?.let {
            // Falls back to the synced data hint when the argument is missing.
            val hint =
                it.getCharSequence("hint", activity.getText(R.string.synced_data_hint))
            if (hint != null) {
                binding?.hint?.text = hint
            }
        }
        arguments?.let {
            // With run_sync set, course and glossary syncs are both queued with the value 3 before
            // any times are read.
            if (it.getBoolean("run_sync")) {
                CourseSyncWorker.enqueueSync(3)
                GlossarySyncWorker.enqueueSync(3)
            }
        }
        // nextSyncTime is read inside the view lifecycle scope and the text is set on the main
        // dispatcher; the coroutine is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val date = CourseSyncWorker.nextSyncTime()
            withContext(Dispatchers.Main) {
                binding?.course?.setValue(buildSyncTimeText(date))
            }
        }
        binding?.course?.let { it.setOnClickListener(LayoutClickListener(it, this, 1)) }
        // Any state other than RUNNING, including a null WorkInfo, clears the indicator.
        CourseSyncWorker.syncJob.observe(viewLifecycleOwner) { info ->
            when (info?.state) {
                WorkInfo.State.RUNNING -> binding?.course?.setSyncing(true)
                else -> binding?.course?.setSyncing(false)
            }
        }
        val featureFlags = FeatureFlags.instance
        val glossaryFlag = featureFlags.get("glossary")
        if (glossaryFlag?.isEnabled == true) {
            binding?.glossary?.visibility = View.VISIBLE
            binding?.glossary?.setValue(buildSyncTimeText(GlossarySyncWorker.lastSyncDate()))
            binding?.glossary?.let { it.setOnClickListener(GlossarySyncClickListener(it, this)) }
            GlossarySyncWorker.workInfo.observe(viewLifecycleOwner) { info ->
                when (info?.state) {
                    WorkInfo.State.RUNNING -> binding?.glossary?.setSyncing(true)
                    else -> binding?.glossary?.setSyncing(false)
                }
            }
            // Combine the sync flags and queue a glossary sync if any is set
            var syncFlags = if (!GlossaryRepositoryImpl.getInstance().isSynced()) 1 else 0
            // Bit 1 is set when the glossary repository is not synced and bit 2 when the worker
            // has pending changes. For example, unsynced with pending changes gives 1 or 2 = 3,
            // while synced with nothing pending gives 0 and queues no sync.
            if (GlossarySyncWorker.hasPendingChanges()) {
                syncFlags = syncFlags or 2
            }
            if (syncFlags > 0) {
                GlossarySyncWorker.enqueueSync(syncFlags)
            }
        } else {
            binding?.glossary?.visibility = View.GONE
        }
        val libraryFlag = featureFlags.get("library")
        if (libraryFlag?.isEnabled == true) {
            binding?.reader?.visibility = View.VISIBLE
            // This row shows when the books in ReaderRepositoryImpl were last synced.
            binding?.reader?.setValue(
                buildSyncTimeText(
                    ReaderRepositoryImpl.getInstance().getMyBooksSyncAt()
                )
            )
            binding?.reader?.let { it.setOnClickListener(ReaderSyncClickListener(it, this)) }
            ReaderSyncWorker.workInfo.observe(viewLifecycleOwner) { info ->
                when (info?.state) {
                    WorkInfo.State.RUNNING -> binding?.reader?.setSyncing(true)
                    else -> binding?.reader?.setSyncing(false)
                }
            }
        } else {
            binding?.reader?.visibility = View.GONE
        }
        val streakFlag = featureFlags.get("streak")
        if (streakFlag?.isEnabled == true) {
            binding?.streak?.visibility = View.VISIBLE
            // This row shows the last run time of UserActivitySyncWorker.
            binding?.streak?.setValue(buildSyncTimeText(UserActivitySyncWorker.lastRunDate()))
            binding?.streak?.let { it.setOnClickListener(SettingsClickListener(5, it, this)) }
            UserActivitySyncWorker.workInfo.observe(viewLifecycleOwner) { info ->
                when (info?.state) {
                    WorkInfo.State.RUNNING -> binding?.streak?.setSyncing(true)
                    else -> binding?.streak?.setSyncing(false)
                }
            }
        } else {
            binding?.streak?.visibility = View.GONE
        }
        // binding was assigned at the top of this method, so this returns the inflated root.
        return binding?.root
    }

    fun buildSyncTimeText(date: Date): SpannableStringBuilder {
        // Registering a null receiver for the sticky storage-low broadcast returns the last such
        // intent without listening for new ones, so a non-null result is taken as low storage.
        val isDiskLow =
            activity.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)
            ) != null

        // A date equal to DateUtils2.baseDate() gets the synced_for_first_time text, or an empty
        // string when storage is low so only the warning shows. Any other date is formatted as a
        // Persian date-time in the default language and placed in synced_at.
        var text =
            if (date == DateUtils2.baseDate()) {
                if (isDiskLow) {
                    ""
                } else {
                    activity.getText(R.string.synced_for_first_time)
                }
            } else {
                activity.getString(
                    R.string.synced_at,
                    TextFormatter.format(
                        DateUtils2.formatPersianDateTime(date),
                        LocaleConfig.getDefaultLanguage()
                    )
                )
            }

        val builder = SpannableStringBuilder(text)
        if (isDiskLow) {
            builder.append(" ")
            // start is taken after the space, so the span covers only the warning words;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends outside it.
            val start = builder.length
            builder.append("low storage!")
            val background = ContextCompat.getColor(activity, R.color.colorWarning)
            val textColor = ContextCompat.getColor(activity, R.color.colorTextMain)
            builder.setSpan(
                PaddedBackgroundSpan(background, textColor),
                start,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return builder
    }
}
