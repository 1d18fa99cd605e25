/*
 * Wraps an inflated vocab_settings view so callers reach its three settings switches as fields;
 * bind looks each one up by id under the given root.
 */
package practice.session.databinding

import android.view.View
import ir.caldenix.R
import ir.caldenix.uikit.widget.setting.SettingSwitchView

/** Views of layout vocab_settings: the three switches of the vocabulary cards' settings. */
class VocabSettingsBinding(
    @JvmField val root: View,
    @JvmField val vocabAutoPlay: SettingSwitchView,
    @JvmField val vocabExtraAutoPlay: SettingSwitchView,
    @JvmField val vocabShowTranslations: SettingSwitchView,
) {
    companion object {
        /**
         * Each findViewById takes its view type from the matching constructor parameter, so a view
         * of another type under that id throws ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): VocabSettingsBinding = VocabSettingsBinding(
            view,
            view.findViewById(R.id.vocabAutoPlay),
            view.findViewById(R.id.vocabExtraAutoPlay),
            view.findViewById(R.id.vocabShowTranslations),
        )
    }
}
