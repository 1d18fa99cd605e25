/*
 * Builds the speech-recognizer settings screen. Three rows each carry a RecognizerType in their
 * tag and share one click listener, and the row that matches the stored AppSettings choice starts
 * checked. The row tagged CALDENIX is enabled only when the speaking feature flag allows it. Once
 * the view exists, a flag that is present but disabled opens its message, if there is one, through
 * BrowserLauncher.
 */
package app.settings.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.dialog.BrowserLauncher
import app.feature.FeatureFlags
import app.listeners.LearnClickListener
import app.listeners.ProfileClickListener
import app.settings.AppSettings
import app.settings.ui.databinding.FragmentSpeakingSettingsBinding
import app.textselection.setEnabledRecursively
import speech.RecognizerType

internal class SpeakingSettingsFragment : Fragment() {

    internal var binding: FragmentSpeakingSettingsBinding? = null
    private var activity: FragmentActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is kept so onViewCreated can pass it to BrowserLauncher. requireActivity
        // throws if no activity is attached.
        activity = requireActivity()
    }

    /**
     * The saved type comes from the view's tag; a view without that tag changes nothing. The clicked row alone is
     * checked then.
     */
    private val clickListener = LearnClickListener(this, 3)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentSpeakingSettingsBinding
            .inflate(
                inflater,
                container,
                false
            )

        binding!!.caldenixRecognizer.setOnClickListener(clickListener)
        binding!!.caldenixRecognizer.setTag(ir.caldenix.uikit.R.id.tag, RecognizerType.GOOGLE)
        // Only this row gets a separate settings listener in addition to the shared row listener.
        binding!!.caldenixRecognizer.setOnSettingsClickListener(ProfileClickListener(this, 2))


        binding!!.cafebazaar.setOnClickListener(clickListener)
        binding!!.cafebazaar.setTag(ir.caldenix.uikit.R.id.tag, RecognizerType.CALDENIX)

        // Disabled when the speaking flag is absent or has isCaldenixEnabled off.
        binding!!.cafebazaar.setEnabledRecursively(FeatureFlags.speaking?.caldenixEnabled ?: false)

        binding!!.googleRecognizer.setOnClickListener(clickListener)
        binding!!.googleRecognizer.setTag(ir.caldenix.uikit.R.id.tag, RecognizerType.AUTO)

        // This checks the row whose tag matches the stored recognizer. For example, a stored AUTO
        // checks googleRecognizer.
        when (AppSettings.instance.speechRecognizer) {
            RecognizerType.AUTO -> binding!!.googleRecognizer.setChecked(true)
            RecognizerType.GOOGLE -> binding!!.caldenixRecognizer.setChecked(true)
            RecognizerType.CALDENIX -> binding!!.cafebazaar.setChecked(true)
        }

        return binding!!.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val speaking = FeatureFlags.speaking
        // A missing flag or an enabled one shows nothing. activity!! relies on onAttach, which
        // runs before the view callbacks in the fragment lifecycle.
        if (speaking != null && !speaking.caldenixEnabled)
            speaking.message?.let { BrowserLauncher.open(activity!!, it) }
    }
}
