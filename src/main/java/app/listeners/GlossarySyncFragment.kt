/*
 * Builds the glossary settings screen, which has a sync row and an offline-audio switch. The sync
 * row shows the last sync time from GlossarySyncWorker and follows that worker's LiveData: it
 * shows a syncing state while the work runs and refreshes its text on any other state. The switch
 * starts checked only when the saved preference is on and the words folder exists, and its clicks
 * go to ActionClickListener5. OfflineAudioCallback clears the preference and unchecks the switch
 * once the offline audio task succeeds. GlossaryDataTask fetches voice file data from the web
 * service in the background.
 */
package app.listeners

import ir.caldenix.R
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.work.WorkInfo
import app.image.loader.DateUtils2
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.routing.AnalyticsLogger
import app.routing.StorageDirs
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.span.PaddedBackgroundSpan
import app.task2.AsyncTask2
import app.task2.ResultCallback
import app.toast.ToastUtils
import ir.caldenix.account.content.GlossarySyncWorker
import ir.caldenix.data.WebService
import java.util.Date

class GlossarySyncFragment : Fragment() {
    internal lateinit var activity: FragmentActivity
    lateinit var binding: GlossarySyncBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is cached on attach so that buildStatusText and the nested callbacks can
        // use it. It is lateinit, so reading it before onAttach throws.
        activity = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Stores views for later access
        binding = GlossarySyncBinding.inflate(inflater, container, false)
        val switchView = binding.switchView
        val syncView = binding.syncView

        // Initializes sync view status
        syncView.setValue(buildStatusText(GlossarySyncWorker.lastSyncDate()))
        syncView.setOnClickListener(StorageSyncClickListener(binding, this))

        // Observes worker state (LiveData)
        GlossarySyncWorker.workInfo.observe(viewLifecycleOwner) { workInfo ->
            when (workInfo?.state) {
                // Any state other than RUNNING, including a null WorkInfo, ends the syncing
                // display and reads the last sync date again.
                WorkInfo.State.RUNNING -> syncView.setSyncing(true)
                else -> {
                    syncView.setSyncing(false)
                    syncView.setValue(buildStatusText(GlossarySyncWorker.lastSyncDate()))
                }
            }
        }

        // Initializes storage data switch
        val externalFilesDir = StorageDirs.externalFilesDir(activity, StorageDirs.wordsPath)
        // The switch is checked only when both the preference and the words directory exist. A
        // deleted folder therefore shows the switch off even when the setting is on.
        switchView.setSwitchChecked(
                AppSettings.instance!!.preferences.getBoolean(PreferenceKey.GLOSSARY_OFFLINE_WORDS_AUDIOS.key, false) && externalFilesDir.exists()
        )
        switchView.setOnClickListener(ActionClickListener5(binding, this, externalFilesDir, 0))

        return binding.root
    }

    fun buildStatusText(date: Date): SpannableStringBuilder {
        // Registering a null receiver returns the current sticky ACTION_DEVICE_STORAGE_LOW intent
        // if there is one, so a non-null result means storage is low.
        val intent = activity.registerReceiver(null, IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW))
        val lowStorage = intent != null
        // The base date means no sync has happened yet. In that case, low storage leaves only the
        // warning text; otherwise the never-synced message is shown.
        val status = if (date == DateUtils2.baseDate()) {
            if (lowStorage) {
                ""
            } else {
                activity.getText(R.string.never_synced)
            }
        } else {
            activity.getString(R.string.last_synced, TextFormatter.format(DateUtils2.formatPersianDateTime(date), LocaleConfig.defaultLanguage))
        }
        val builder = SpannableStringBuilder(status)
        if (lowStorage) {
            builder.append(" ")
            // start marks where the warning begins, so the background span covers only the warning
            // and not the status text before it.
            val start = builder.length
            builder.append("low storage!")
            val colorError = activity.getColor(R.color.colorError)
            val colorOnError = activity.getColor(R.color.colorOnError)
            builder.setSpan(PaddedBackgroundSpan(colorError, colorOnError), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    class GlossaryDataTask : AsyncTask2<Void, Void, Any?>() {
        override fun shouldRetain(): Boolean {
            return true
        }

        override fun doInBackground(vararg voids: Void): Any? {
            val webService = WebService.ApiClientHolder.instance
            // The voice file response from the API is passed to fetchGlossary, and the untyped
            // result goes to the task's callback.
            return webService.fetchGlossary(webService.api.getVoiceFile())
        }
    }

    class OfflineAudioCallback(private val binding: GlossarySyncBinding, private val fragment: GlossarySyncFragment) : ResultCallback<Any?> {
        override fun onStarted() {}

        override fun onSuccess(data: Any?, jobId: String?) {
            val settings = AppSettings.instance!!
            // The flag is cleared and reported only when it was on, but the switch is unchecked in
            // every success case.
            if (settings.preferences.getBoolean(PreferenceKey.GLOSSARY_OFFLINE_WORDS_AUDIOS.key, false)) {
                settings.putPreference(PreferenceKey.GLOSSARY_OFFLINE_WORDS_AUDIOS, false)
                AnalyticsLogger.setUserProperty(PreferenceKey.GLOSSARY_OFFLINE_WORDS_AUDIOS.key, false.toString())
            }
            binding.switchView.setSwitchChecked(false)
        }

        override fun onError(s: String?, throwable: Throwable?) {
            ToastUtils.showLongText(fragment.activity, s)
        }
    }
}
