package practice.session

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import app.settings.AppSettings
import app.settings.PreferenceKey
import ir.caldenix.R

import practice.session.databinding.VocabSettingsBinding

/**
 * The view is built only in onCreateView, so binding stays unset until then, and reading it
 * earlier throws.
 */
internal class VocabSettingsFragment : Fragment() {
    private lateinit var binding: VocabSettingsBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Map view binding
        val view = inflater.inflate(R.layout.vocab_settings, container, false)
        binding = VocabSettingsBinding.bind(view)

        // Map inner views
        binding.apply {
            // Apply settings
            vocabAutoPlay.apply {
                // If the preference was never saved, auto play starts on.
                setSwitchChecked(
                    AppSettings.getInstance().getBoolean(PreferenceKey.VOCAB_AUTO_PLAY, true)
                )

                setOnCheckChangeListener(VocabAutoPlayListener())
            }

            vocabExtraAutoPlay.apply {
                // Extra auto play starts off until the user turns it on.
                setSwitchChecked(
                    AppSettings.getInstance().getBoolean(
                        PreferenceKey.VOCAB_EXTRA_AUTO_PLAY,
                        false
                    )
                )

                setOnCheckChangeListener(VocabExtraAutoPlayListener())
            }

            vocabShowTranslations.apply {
                // Translations are shown by default.
                setSwitchChecked(
                    AppSettings.getInstance().getBoolean(
                        PreferenceKey.VOCAB_SHOW_TRANSLATIONS,
                        true
                    )
                )

                setOnCheckChangeListener(VocabShowTranslationsListener())
            }

            // This returns from onCreateView itself, not just from the apply block.
            return root
        }
    }
}
