package practice.session

import android.widget.CompoundButton
import app.settings.AppSettings
import app.settings.PreferenceKey

/** Stores the vocabulary cards' auto play switch. */
internal class VocabAutoPlayListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        AppSettings.getInstance().putPreference(PreferenceKey.VOCAB_AUTO_PLAY, isChecked)
    }
}

/** Stores the vocabulary cards' extra auto play switch. */
internal class VocabExtraAutoPlayListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        AppSettings.getInstance().putPreference(PreferenceKey.VOCAB_EXTRA_AUTO_PLAY, isChecked)
    }
}

/** Stores the vocabulary cards' show translations switch. */
internal class VocabShowTranslationsListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        AppSettings.getInstance().putPreference(PreferenceKey.VOCAB_SHOW_TRANSLATIONS, isChecked)
    }
}
