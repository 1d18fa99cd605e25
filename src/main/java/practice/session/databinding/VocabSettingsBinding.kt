package practice.session.databinding

import android.view.View
import ir.caldenix.R
import ir.caldenix.uikit.widget.setting.SettingSwitchedView

/** Views of layout vocab_settings: the three vocabulary-card switches. */
class VocabSettingsBinding(
    @JvmField val root: View,
    @JvmField val vocabAutoPlay: SettingSwitchedView,
    @JvmField val vocabExtraAutoPlay: SettingSwitchedView,
    @JvmField val vocabShowTranslations: SettingSwitchedView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): VocabSettingsBinding = VocabSettingsBinding(
            view,
            view.findViewById(R.id.vocabAutoPlay),
            view.findViewById(R.id.vocabExtraAutoPlay),
            view.findViewById(R.id.vocabShowTranslations),
        )
    }
}
