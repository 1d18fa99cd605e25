/*
 * Shows the login screen with a phone field, Google and guest buttons and a terms link, inside an
 * AuthenticatorActivity. The phone field caps its length and enables the login button as the user
 * types. A guest login runs a RegisterDeviceTask: the view tree stays disabled with the guest
 * button loading until the callback runs, and then onLoginDone unlocks it. Both the Google and
 * guest tasks are cancelled when the fragment is destroyed.
 */
package app.profile

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ir.caldenix.profile.ui.AuthenticatorActivity
import ir.caldenix.logger.common.EventLogger
import app.databinding.FragmentLoginBinding
import app.ui.common.ActionClickListener
import app.textselection.TextSelectionKt
import app.textselection.applyBottomInsetPadding
import app.textselection.setEnabledRecursively
import app.digits.DigitNormalizer
import app.task.MobileRegistrationTask
import app.task.RegisterDeviceTask
import app.task2.ResultCallback
import app.routing.AnalyticsLogger
import app.toast.ToastUtils
import app.error.isConnectionFailed
import app.dialog.BrowserLauncher
import app.account.UserAccount
import app.account2.UserProfile
import app.image.loader.WindowInsetsUtils
import ir.caldenix.R

class LoginFragment : Fragment() {

    /**
     * Assigned in onAttach, so it is ready before onCreateView and the callbacks use it.
     */
    internal lateinit var activity: AuthenticatorActivity

    internal lateinit var binding: FragmentLoginBinding

    private var loginTask: RegisterDeviceTask? = null
    /**
     * Not started here; it is only cancelled in onDestroy, and a null value is skipped.
     */
    var googleTask: MobileRegistrationTask? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val hostActivity = requireActivity()
        // Throws IllegalStateException if the fragment is hosted by any other activity.
        check(hostActivity is AuthenticatorActivity)
        this.activity = hostActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        val rootView = binding.root

        WindowInsetsUtils.applyImmersiveMode(activity)
        rootView.applyBottomInsetPadding()

        binding.toolbar.setNavigationOnClickListener {
            activity.onBackPressedDispatcher.onBackPressed()
        }

        // The button starts disabled until the phone field holds a number of valid length.
        binding.loginButton.isEnabled = false
        binding.loginButton.setOnClickListener(clickListener)
        binding.googleButton.setOnClickListener(clickListener)
        binding.guestButton.setOnClickListener(clickListener)


        // An already logged-in user cannot use the guest login, so that button is hidden and the
        // message changes.
        if (UserAccount.profileHolder.current().isLoggedIn) {
            binding.guestButton.visibility = View.GONE
            binding.loginMessageText.setText(R.string.complete_profile_desc)
        }

        val builder = SpannableStringBuilder(
            getString(R.string.mobile_title_with_zero)
        )
        // Both spans cover the whole hint, so it shows at 80% size in normal style.
        builder.setSpan(
            RelativeSizeSpan(0.8f),
            0,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(StyleSpan(Typeface.NORMAL), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.phoneInput.setHint(builder)
        TextSelectionKt.installDigitWatcher(binding.phoneInput)
        binding.phoneInput.addTextChangedListener(PhoneTextWatcher(binding))
        TextSelectionKt.disableTextSelection(binding.phoneInput)

        binding.termOfUse.setOnClickListener(clickListener)

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        googleTask?.cancel(true)
        loginTask?.cancel(true)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenView(activity,"LoginFragment")
        EventLogger.logScreen(activity,"login","LoginFragment")

    }

    // A number starting with 0 needs 11 digits, any other needs 10.
    internal fun updateSubmitState() {
        val mobile = DigitNormalizer.normalizeDigits(binding.phoneInput.text.toString())
        val ready = (mobile.startsWith("0") && mobile.length == 11 ||
            !mobile.startsWith("0") && mobile.length == 10)
        binding.loginButton.isEnabled = ready
    }

    /**
     * Initialised when the fragment is constructed, so it exists before onCreateView attaches it
     * to the views.
     */
    private val clickListener = ActionClickListener(this, 1)

    /**
     * Applies the same length rule as updateSubmitState while the user types, and also caps the
     * input.
     */
    private class PhoneTextWatcher(private val binding: FragmentLoginBinding) : TextWatcher {

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun afterTextChanged(text: Editable?) {
            val mobile = DigitNormalizer.normalizeDigits(text.toString())

            val maxLen = if (mobile.startsWith("0")) 11 else 10
            // Drops any earlier LengthFilter so only one cap applies, and keeps every other
            // filter. For example, deleting the leading 0 from an 11-digit entry leaves 10 digits,
            // the cap becomes 10, and the button stays enabled.
            val oldFilters = binding.phoneInput.filters.filterNot { it is InputFilter.LengthFilter }
            binding.phoneInput.filters =
                (oldFilters + InputFilter.LengthFilter(maxLen)).toTypedArray()

            // Enabled only when the normalized length equals the current cap.
            binding.loginButton.isEnabled = mobile.length == maxLen
        }
    }

    fun submitLogin() {
        EventLogger.logEvent("login","login",null)

        // The loading spinner and the disabled tree stay in place until one of the callback
        // methods calls onLoginDone.
        binding.guestButton.setLoading(true)

        binding.root.setEnabledRecursively(false)

        val task = RegisterDeviceTask()
        // Stored so that onDestroy can cancel it.
        loginTask = task

        task.callback = object : ResultCallback<Any?> {

            override fun onCancelled() {
                onLoginDone()
            }

            override fun onSuccess(result: Any?, message: String?) {
                // The guest result must be a UserProfile, or this cast throws.
                result as UserProfile
                EventLogger.logSuccess("login","login",null)

                activity.completeLogin(
                    "guest",
                    null,
                    result,
                    false
                )
                onLoginDone()
            }

            override fun onError(message: String, error: Throwable?) {

                EventLogger.logFailure("login","login",message,null)

                onLoginDone()

                // A connection failure opens BrowserLauncher with an AuthenticatorDialogListener;
                // any other error shows its message as a toast.
                if (error?.isConnectionFailed() == true) {
                    BrowserLauncher.launch(activity, AuthenticatorDialogListener(this@LoginFragment))
                } else {
                    ToastUtils.showLongText(activity, message)
                }
            }
        }

        // The callback is assigned before the task starts, so no result is missed.
        task.start()
    }

    private fun onLoginDone() {
        binding.guestButton.setLoading(false)
        binding.root.setEnabledRecursively(true)
        // Re-enabling the tree alone does not check the phone field, so the submit state is
        // recomputed here.
        updateSubmitState()
    }
}
