/*
 * Handles the result of a glossary audio download: success turns the offline-audio setting on and
 * checks the screen's switch, and failure shows the message as a long toast.
 */
package app.listeners

import app.routing.AnalyticsLogger
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.task2.ResultCallback
import app.toast.ToastUtils
import java.io.File

class AudioDownloadCallback(val fragment: GlossarySyncFragment) : ResultCallback<Any?> {
    override fun onStarted() {
    }

    override fun onSuccess(data: Any?, jobId: String?) {
        data as File?
        val settings = AppSettings.instance!!
        // The flag is saved and sent to analytics only when it was not already true, but the
        // switch is checked in every success case.
        if (true != settings.preferences.getBoolean(PreferenceKey.GLOSSARY_OFFLINE_WORDS_AUDIOS.key, false)) {
            settings.putPreference(PreferenceKey.GLOSSARY_OFFLINE_WORDS_AUDIOS, true)
            AnalyticsLogger.setUserProperty(PreferenceKey.GLOSSARY_OFFLINE_WORDS_AUDIOS.key, true.toString())
        }
        fragment.binding.switchView.setSwitchChecked(true)
    }

    override fun onError(s: String?, throwable: Throwable?) {
        ToastUtils.showLongText(fragment.activity, s)
    }
}
