/*
 * Shows the logged-in user's linked mobile number and Gmail address as list items inside an
 * AuthenticatorActivity. An item is hidden when its value is null or empty. Both items and the
 * extra button share one MultiClickListener with code 3. A running registration task held in task
 * is cancelled when the fragment is destroyed.
 */
package app.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ir.caldenix.profile.ui.AuthenticatorActivity
import app.databinding.ListBinding
import app.listeners.MultiClickListener
import app.task.MobileRegistrationTask
import app.account.UserAccount
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.image.loader.WindowInsetsUtils
import app.textselection.applyBottomInsetPadding
import app.routing.AnalyticsLogger
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.R

class ProfileLoginFragment : Fragment() {

    internal lateinit var activity: AuthenticatorActivity

    internal lateinit var binding: ListBinding

    /**
     * Not started here; onDestroy cancels it when it is set.
     */
    var task: MobileRegistrationTask? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val hostActivity = requireActivity()
        // Throws IllegalStateException unless the host is an AuthenticatorActivity.
        check(hostActivity is AuthenticatorActivity)
        this.activity = hostActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ListBinding.inflate(inflater, container, false)
        val rootView = binding.root

        WindowInsetsUtils.applyImmersiveMode(activity)
        rootView.applyBottomInsetPadding()

        binding.toolbar.setNavigationOnClickListener {
            activity.onBackPressedDispatcher.onBackPressed()

        }

        // Throws IllegalStateException if no user is logged in, so this screen requires a
        // signed-in profile.
        val profile = checkNotNull(UserAccount.profileHolder.current().user)
        val mobile = profile.localMobile
        // The number is formatted for the default language only for display; a null number leaves
        // the subtitle null.
        binding.secondItem.setSubtitle(mobile?.let { TextFormatter.format(it, LocaleConfig.defaultLanguage) })
        binding.secondItem.setSubtitleMaxLine(1)
        // An empty string also hides the item, even though it would have been formatted above.
        binding.secondItem.visibility = if (mobile.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.secondItem.setOnClickListener(clickListener)
        // The raw, unformatted number is stored as a tag under R.id.globaltagMobile so it can be
        // read back from the view.
        binding.secondItem.setTag(R.id.globaltagMobile, mobile)

        val gmail = profile.gmail
        // The Gmail address is shown as stored, without formatting.
        binding.firstItem.setSubtitle(gmail)
        binding.firstItem.setSubtitleMaxLine(1)
        binding.firstItem.visibility = if (gmail.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.firstItem.setOnClickListener(clickListener)

        binding.oneBtn.setOnClickListener(clickListener)

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        task?.cancel(true)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenView(activity,"LoginFragment2")
        EventLogger.logScreen(activity,"login","LoginFragment2")

    }

    /**
     * Initialised when the fragment is constructed, so it is ready before onCreateView assigns it.
     */
    private val clickListener = MultiClickListener(this, 3)
}
