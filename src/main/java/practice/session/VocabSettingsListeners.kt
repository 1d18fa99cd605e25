package practice.session

import android.widget.CompoundButton
import app.settings.AppSettings
import app.settings.PreferenceKey

/** Stores the vocabulary-card switches of VocabSettingsFragment; VocabCardsDialogFragment reads them. */
internal class VocabAutoPlayListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppSettings.getInstance().putBoolean(PreferenceKey.VOCAB_AUTO_PLAY, isChecked)
    }
}

internal class VocabExtraAutoPlayListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppSettings.getInstance().putBoolean(PreferenceKey.VOCAB_EXTRA_AUTO_PLAY, isChecked)
    }
}

internal class VocabShowTranslationsListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppSettings.getInstance().putBoolean(PreferenceKey.VOCAB_SHOW_TRANSLATIONS, isChecked)
    }
}
