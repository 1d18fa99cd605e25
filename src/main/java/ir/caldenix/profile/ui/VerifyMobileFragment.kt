/*
 * Runs the screen where the user enters the activation code for a mobile number. onCreateView
 * builds the view and reads the number. onViewCreated starts the SMS retriever and registers
 * SmsReceiver, which either launches a consent intent or fills the pin from the message, depending
 * on smsMode. updateResendButton and ResendTimer keep the resend button locked for the activation
 * plan's remaining time. verifyCode hands the typed digits to requestActivation, which runs one
 * SignUpTask at a time. onDestroyView undoes the receiver, tasks and timer.
 */
package ir.caldenix.profile.ui

import app.account.UserAccount
import app.routing.AnalyticsLogger
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.profile.ActivateCallback
import app.profile.ConsentMode
import auth.RetrieverFailureListener
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import databinding.VerifyMobileBinding
import app.handler.SuccessHandler
import input.PinEnteredHandler
import ir.caldenix.logger.common.EventLogger as AppLog
import app.listeners.ClickHandler
import app.listeners.ClickHandler3
import app.listeners.DispatchRunnable2
import app.locale.LocaleConfig
import app.locale.TextFormatter
import logging.AppLog as Logger
import app.account2.sendTypeLabel
import app.account2.ActivationTime
import results.ConsentResultCallback
import app.settings.AppSettings
import app.task.MobileRegistrationTask
import app.task.SignUpTask
import app.digits.DigitNormalizer
import timer.Countdown
import app.image.loader.DateUtils2
import app.image.loader.WindowInsetsUtils
import app.textselection.TextSelectionKt
import app.textselection.applyBottomInsetPadding
import app.textselection.setEnabledRecursively
import ir.caldenix.R
import java.util.regex.Pattern

class VerifyMobileFragment : Fragment() {
    lateinit var binding: VerifyMobileBinding
    /**
     * Holds the current activation request. requestActivation checks it so a new one starts only
     * after its status is FINISHED.
     */
    var submitTask: SignUpTask? = null
    var retrieveTask: MobileRegistrationTask? = null
    /**
     * Set in onCreateView from the required mobile_no argument, so reading it before then throws.
     */
    lateinit var mobile: String
    var resendTimer: ResendTimer? = null
    /**
     * Chooses what SmsReceiver does with a successful retrieval.
     */
    var smsMode: ConsentMode = ConsentMode.NONE
    val smsReceiver = SmsReceiver()
    /**
     * Host activity, checked in onAttach. It is the Context for strings, the receiver, the
     * retriever and logging.
     */
    internal lateinit var activity: AuthenticatorActivity

    /**
     * Counts down the resend wait, showing it in view2 and keeping the request button disabled
     * until it ends.
     */
    inner class ResendTimer(private val resendConfig: ActivationTime) :
        Countdown(resendConfig.remainingMillis) {

        override fun onTick() {
            // runCatching keeps a failed view update from escaping the timer callback.
            runCatching {
                binding.view2.setText(
                    TextFormatter.format(
                        DateUtils2.formatDuration(resendConfig.remainingMillis),
                        LocaleConfig.defaultLanguage
                    )
                )
            }
        }

        override fun onFinish() {
            val binding = this@VerifyMobileFragment.binding
            runCatching {
                binding.view2.setVisibility(View.GONE)
                binding.requestButton.setEnabled(true)
            }
        }

        /**
         * Callers use this instead of start() so the countdown view and disabled button change
         * together with the timer.
         */
        fun startTimer() {
            start()
            binding.view2.setVisibility(View.VISIBLE)
            binding.requestButton.setEnabled(false)
        }
    }

    inner class SmsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val status: Status?
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED" != intent.action) return
            val bundle = intent.extras
            if (bundle == null) return
            val obj: Any? = bundle.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS")
            status = if (obj is Status) obj else null
            val statusCode = status?.statusCode
            // Only status code 0, the SmsRetriever success code, is acted on. A missing status or
            // any other code leaves the pin as it is.
            if (statusCode != null && statusCode == 0) {
                when (smsMode) {
                    ConsentMode.CONSENT -> try {
                        // If no activity handles the consent intent, the exception is swallowed
                        // and the user can still type the code.
                        consentLauncher.launch(bundle.getParcelable<Intent>("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT"))
                    } catch (e: ActivityNotFoundException) {
                    }
                    ConsentMode.RETRIEVER -> fillCodeFromSms(intent)
                    ConsentMode.NONE -> {}
                }
            }
        }
    }

    public override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = requireActivity()
        // Everything below relies on the host being AuthenticatorActivity, so any other host fails
        // at attach time.
        if (activity !is AuthenticatorActivity) {
            throw IllegalStateException("Check failed.")
        }
        this.activity = activity
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = VerifyMobileBinding.inflate(inflater, container, false)
        // checkNotNull throws IllegalStateException when the fragment has no mobile_no argument.
        this.mobile = checkNotNull(getArguments()?.getString("mobile_no"))
        val binding = this.binding
        WindowInsetsUtils.applyImmersiveMode(activity)
        this.binding.getRoot().applyBottomInsetPadding()
        binding.toolbar.setNavigationOnClickListener(
            ClickHandler(this, 1)
        )
        binding.verifyButton.setEnabled(false)
        binding.verifyButton.setOnClickListener(this.clickListener)
        val context: Context = this.activity
        val str2 = this.mobile
        // Every "+98" becomes "0" for display, e.g. "+989121234567" is shown as "09121234567".
        binding.view1.text =
            TextFormatter.format(
                context.getString(
                    R.string.verify_mobile_first_text,
                    Pattern.compile("\\+98").matcher(str2)
                        .replaceAll("0")
                ),
                LocaleConfig.defaultLanguage
            )
        binding.text.setOnPinEnteredListener(
            PinEnteredHandler(
                binding,
                this
            )
        )
        TextSelectionKt.disableTextSelection(binding.text)
        binding.text.requestFocus()
        binding.text.post(DispatchRunnable2(binding.text, 4))
        binding.requestButton.setOnClickListener(
            this.clickListener
        )
        // Hidden once the signed-in user already has a token
        val account = UserAccount.getInstance()
        // The account is read under its own lock. 8 and 0 are View.GONE and View.VISIBLE.
        binding.editButton.visibility = synchronized(account) {
            if (account.authToken != null) 8 else 0
        }
        binding.editButton.setOnClickListener(this.clickListener)
        return this.binding.getRoot()
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, which must have run first. Android throws
        // IllegalArgumentException for a receiver that was never registered.
        activity.unregisterReceiver(this.smsReceiver)
        val mobileRegistrationTask = this.retrieveTask
        // Pending tasks and the timer are stopped so none keeps working against this destroyed
        // view.
        if (mobileRegistrationTask != null) {
            mobileRegistrationTask.cancel(true)
        }
        val signUpTask = this.submitTask
        if (signUpTask != null) {
            signUpTask.cancel(true)
        }
        this.resendTimer?.cancel()
    }

    public override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenView(activity, "VerifyMobileFragment")
        AppLog.logScreenView(activity, "login", "VerifyMobileFragment")
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so the pin length and resend state follow the current activation plan.
        this.updateResendButton()
        // Listen for the verification SMS, falling back to the consent flow on failure
        val client = SmsRetriever.getClient(activity)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener { SuccessHandler(this, 2).invoke(it) }
        task.addOnFailureListener(RetrieverFailureListener(client, this))
        val intentFilter =
            IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        // SEND_PERMISSION limits delivery to senders holding that permission. The receiver is
        // exported because the SMS_RETRIEVED broadcast comes from Google Play services, not this
        // app.
        ContextCompat.registerReceiver(
            activity,
            this.smsReceiver,
            intentFilter,
            SmsRetriever.SEND_PERMISSION,
            null,
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    /**
     * Shared by the verify, request and edit buttons. As a property it exists before onCreateView
     * attaches it.
     */
    val clickListener: ClickHandler3 =
        ClickHandler3(
            this,
            2
        )

    /**
     * Does nothing without an activation plan. Otherwise it caps the pin at codeLength, then
     * either starts a fresh countdown when time remains or enables the request button at once.
     */
    fun updateResendButton() {
        val activationTime: ActivationTime? = AppSettings.getInstance().activationPlan
        if (activationTime != null) {
            binding.text.setMaxLength(activationTime.codeLength)
            if (activationTime.remainingMillis > 0L) {
                val resendTimer: ResendTimer? = this.resendTimer
                // Any running timer is cancelled first so two countdowns never update view2 and
                // the button at the same time.
                if (resendTimer != null) {
                    resendTimer.cancel()
                }
                val newTimer = ResendTimer(activationTime)
                this.resendTimer = newTimer
                newTimer.startTimer()
                binding.requestButton.setText(activationTime.sendTypeLabel(activity))
                binding.requestButton.setEnabled(false)
            } else {
                binding.requestButton.setEnabled(true)
            }
        }
    }

    /**
     * registerForActivityResult has to be called while the fragment is being created. A property
     * initializer meets that rule, whereas calling it from the receiver would be too late.
     */
    val consentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            StartActivityForResult(),
            ConsentResultCallback(this)
        )

    /**
     * Takes the first run of ASCII digits in the SMS text as the code, e.g. "Your code is 48213."
     * fills "48213". A message with no digits or no text changes nothing.
     */
    fun fillCodeFromSms(intent: Intent) {
        val str = intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
        Logger.debug("VerifyMobileFragment", "SMS message received")
        if (str != null) {
            val matcher = Pattern.compile("[^0-9]*([0-9]+).*").matcher(str)
            if (matcher.find()) {
                binding.text.setText(matcher.group(1))
            }
        }
    }

    /**
     * Converts the typed digits with DigitNormalizer and sends them as a non-silent request. The
     * token is the plan's requestToken, or null when no plan is stored.
     */
    fun verifyCode() {
        val activationTime: ActivationTime? = AppSettings.getInstance().activationPlan
        val str = this.mobile
        requestActivation(
            false,
            str,
            DigitNormalizer.normalizeDigits(binding.text.getText().toString()),
            if (activationTime != null) activationTime.requestToken else null
        )
    }

    /**
     * Starts an activation only when no earlier SignUpTask is pending or running. Otherwise the
     * call is dropped without any feedback.
     */
    fun requestActivation(
        silent: Boolean,
        mobileNumber: String,
        code: String,
        token: String?
    ) {
        val signUpTask = this.submitTask
        if (signUpTask == null || signUpTask.getStatus() == AsyncTask.Status.FINISHED) {
            // The same bundle is logged here and passed to ActivateCallback as its params, so
            // success and failure logs carry the number and code.
            val bundle = Bundle()
            bundle.putString("mobile_number", mobileNumber)
            bundle.putString("code", code)
            AppLog.logRequest("mobile/activate", "login", bundle)
            binding.verifyButton.setLoading(true)
            // Shows loading on verify and disables the whole view tree while the request runs.
            // Nothing in this method re-enables it.
            binding.getRoot().setEnabledRecursively(false)
            val signUpTask2 =
                SignUpTask(
                    silent,
                    mobileNumber,
                    code,
                    token
                )
            this.submitTask = signUpTask2
            // The callback is set before start() so the result is always delivered to it.
            signUpTask2.callback = ActivateCallback(bundle, this, mobileNumber, silent, code, token)
            signUpTask2.start()
        }
    }
}
