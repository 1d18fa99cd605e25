/*
 * Runs a two-step phone verification in a bottom sheet: the user enters a number, a code is
 * requested for it, and the code is then typed or filled in from an SMS to activate the number.
 * The submit button calls requestVerificationCode, which runs RequestCodeTask; RequestCodeCallback
 * then switches to the PIN page and sets up the PIN length and the resend timer. Entering the PIN,
 * or tapping resend, calls activateMobile, which runs ActivateTask with an ActivateCallback. SMS
 * input comes from the SMS Retriever started in onViewCreated or from the consent button, and both
 * routes end in extractSmsCode filling the PIN field. The shared state is mobileNumber,
 * consentState and the two task fields, which block overlapping requests; onAttach must run before
 * onCreateView because the view setup reads activity.
 */
package ir.caldenix.ui.profile

import account.Login
import account.Session
import alert.ErrorDialogs
import analytics.Analytics
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import api.ApiCallback
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.RegisterMobileBinding
import format.ResendFormatter
import helper.BottomSheetHelper
import helper.EditTextHelper
import helper.SimpleTextWatcher
import ir.caldenix.R
import ir.caldenix.app.App
import ir.caldenix.logger.common.EventLogger
import logging.AppLog as Logger
import model.Subscription
import model.UserProfile
import registration.BottomSheetShowListener
import registration.ConsentState
import registration.ResendTimer
import task.ActivateTask
import task.RequestCodeTask
import util.DigitUtils
import java.util.regex.Pattern

class RegisterMobileBottomSheet : BottomSheetDialogFragment() {

    /**
     * Registered in onViewCreated and unregistered in onDestroyView. It ignores other actions,
     * missing extras and any non-success status, and what it does with a message depends on
     * consentState when the broadcast arrives.
     */
    val smsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) return
            val extras = intent.extras ?: return
            val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status
            val statusCode = status?.statusCode
            if (statusCode == CommonStatusCodes.SUCCESS) {
                when (consentState) {
                    // Neither retrieval mode has started, so the message is dropped.
                    ConsentState.NONE -> {}
                    // In retriever mode the broadcast itself carries the message text.
                    ConsentState.RETRIEVER -> extractSmsCode(intent)
                    ConsentState.CONSENT -> {
                        try {
                            // In consent mode the broadcast carries only an intent for the system
                            // prompt; the message text arrives later in consentLauncher's result.
                            val consentIntent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                            consentLauncher.launch(consentIntent)
                        } catch (e: ActivityNotFoundException) {
                            //  Ignored: no activity can handle the consent intent
                        }
                    }
                }
            }
        }
    }

    /**
     * Assigned in onCreateView; extractSmsCode and both callbacks write to it, so they must not
     * run before the view exists.
     */
    lateinit var binding: RegisterMobileBinding
    /**
     * Set in onAttach and read from onCreateView onward, which relies on onAttach running first.
     */
    private lateinit var activity: FragmentActivity
    /**
     * A non-null task whose status is not FINISHED makes requestVerificationCode return early; the
     * task is cancelled in onDestroyView.
     */
    var requestCodeTask: RequestCodeTask? = null
    var activateTask: ActivateTask? = null
    var onDismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Written only by requestVerificationCode after its checks pass, and read later by PIN
     * activation and resend.
     */
    var mobileNumber: String? = null
    var resendTimer: ResendTimer? = null

    /**
     * The last writer wins: a successful startSmsRetriever sets RETRIEVER, and the consent button
     * sets CONSENT.
     */
    var consentState = ConsentState.NONE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.register_mobile, container, false)
        binding = RegisterMobileBinding.bind(view)

        // This optional argument is shown above the form; without it the view keeps its layout
        // visibility.
        arguments?.getCharSequence("comment")?.let {
            binding.commentView.apply {
                text = it
                visibility = View.VISIBLE
            }
        }

        binding.submitButton.setOnClickListener {
            // Digits are normalised with DigitUtils.reshapeToEnglish before the request is sent.
            requestVerificationCode(DigitUtils.reshapeToEnglish(binding.phoneInput.text.toString()))
        }

        //  Set hint number with different text size
        run {
            val hint = activity.getString(R.string.your_phone_number_persian)
            val spannableString = SpannableStringBuilder(hint)
            // A relative size of 0.8 draws the hint at 80% of the input's text size.
            spannableString.setSpan(RelativeSizeSpan(0.8f), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.NORMAL), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.phoneInput.hint = spannableString
        }

        EditTextHelper.setup(binding.phoneInput)
        binding.phoneInput.addTextChangedListener(PhoneTextWatcher(binding))

        //  Only show consent button when no mobile number set
        //  And when activity is CodeRequestConsumer
        val session = Session.getSession()
        // The current user is read while holding the session's lock.
        val isMobileSet = synchronized(session) {
            session.currentUser?.mobile() != null
        }

        // Consent is offered only to a user with no mobile number whose host activity implements
        // Login.CodeRequestConsumer; otherwise the button and its hint are hidden.
        if (!isMobileSet && activity is Login.CodeRequestConsumer) {
            binding.consentButton.setOnClickListener {
                // A null sender accepts a message from any sender. CONSENT is set right away,
                // without waiting for the call to succeed.
                SmsRetriever.getClient(activity).startSmsUserConsent(null)
                consentState = ConsentState.CONSENT
            }
        } else {
            binding.consentHint.visibility = View.GONE
            binding.consentButton.visibility = View.GONE
        }

        // Goes back from the PIN page to the number page.
        binding.changeNumberButton.setOnClickListener { binding.contentSwitcher.showPrevious() }

        EditTextHelper.setup(binding.pinInput)
        binding.pinInput.setOnPinEnteredListener { activateWithPinCode() }

        // Resend goes through activateMobile with isRetry true, the stored number and whatever is
        // in the PIN field.
        binding.resendButton.setOnClickListener {
            val subscription = App.getAppServices().subscription()
            val mobileNumber = mobileNumber
            val code = DigitUtils.reshapeToEnglish(binding.pinInput.text.toString())
            activateMobile(true, mobileNumber, code, subscription?.identity())
        }

        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated.
        activity.unregisterReceiver(smsReceiver)
        requestCodeTask?.cancel(true)
        activateTask?.cancel(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        BottomSheetHelper.setup(dialog)
        dialog.setOnShowListener(BottomSheetShowListener(dialog, this))
        return dialog
    }

    /**
     * Starts the SMS Retriever and registers smsReceiver for its broadcast. The receiver requires
     * SmsRetriever.SEND_PERMISSION from the sender and is exported, since the broadcast comes from
     * another process.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //  Get an instance of SmsRetrieverClient, used to start listening for a matching SMS message.
        val smsClient = SmsRetriever.getClient(activity)
        //  Using SMS Retriever API approach
        smsClient.startSmsRetriever().apply {
            // Only success switches to RETRIEVER; a failure leaves consentState unchanged.
            addOnSuccessListener { consentState = ConsentState.RETRIEVER }
            addOnCompleteListener { }
        }

        //  Register smsReceiver to parse SMS messages.
        ContextCompat.registerReceiver(
                activity,
                smsReceiver,
                IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                SmsRetriever.SEND_PERMISSION,
                null,
                ContextCompat.RECEIVER_EXPORTED)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The external listener is told after the fragment has handled the dismissal.
        onDismissListener?.onDismiss(dialog)
    }

    /**
     * Registered as a property initializer, so it exists before the fragment is created, as
     * registerForActivityResult requires. Any result other than RESULT_OK, such as the user
     * declining, leaves the PIN field untouched.
     */
    val consentLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) result.data?.let { extractSmsCode(it) }
    }

    fun extractSmsCode(intent: Intent) {
        val input = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
        Logger.debug(TAG, "SMS message received")

        //  Try to extract the verification code from the message
        val matcher = Pattern.compile("[^0-9]*([0-9]+).*").matcher(input)

        if (matcher.find()) {
            val code = matcher.group(1)
            binding.pinInput.setText(code)
        }
    }

    fun activateWithPinCode() {
        val subscription = App.getAppServices().subscription()
        val mobileNumber = mobileNumber
        val code = DigitUtils.reshapeToEnglish(binding.pinInput.text.toString())
        activateMobile(false, mobileNumber, code, subscription?.identity())
    }

    fun activateMobile(isRetry: Boolean, mobileNumber: String?, code: String, identity: String?) {
        // Returns while an earlier activation is pending or running; a null or FINISHED task lets
        // a new one start.
        if (activateTask != null && activateTask!!.status != AsyncTask.Status.FINISHED)
            return

        //  Log request event with user identity
        val bundle = Bundle().also {
            it.putString("mobile_number", mobileNumber)
            it.putString("code", code)
        }
        // The logged bundle holds both the number and the code.
        EventLogger.logRequest("mobile/activate", "user_identity", bundle)

        activateTask = ActivateTask(isRetry, mobileNumber, code, identity).also {
            it.callback = ActivateCallback(bundle, this, mobileNumber, isRetry, code, identity)
            it.execute(activity)
        }
    }

    fun requestVerificationCode(mobileNumber: String?) {
        // Null or empty input is ignored without any message.
        if (mobileNumber.isNullOrEmpty()) return
        if (requestCodeTask != null && requestCodeTask!!.status != AsyncTask.Status.FINISHED)
            return

        //  Log request event with user identity
        val bundle = Bundle().also {
            it.putString("mobile_number", mobileNumber)
        }
        EventLogger.logRequest("mobile/request_code", "user_identity", bundle)

        // Stored before the task starts, so PIN activation uses this number even if the request
        // has not finished.
        this.mobileNumber = mobileNumber

        requestCodeTask = RequestCodeTask(mobileNumber).also {
            it.callback = RequestCodeCallback(bundle, this, mobileNumber)
            it.execute(activity)
        }
    }

    class RequestCodeCallback(
            private val bundle: Bundle,
            private val robot: RegisterMobileBottomSheet,
            private val mobileNumber: String?
    ): ApiCallback {
        override fun onSuccess(result: Any?, message: String?) {
            // A null result still moves to the PIN page and is still passed to onCodeRequested;
            // only the PIN setup below is skipped.
            val response = result as Subscription?

            EventLogger.logSuccess("mobile/request_code", "user_identity", bundle)

            //  Show the pin input page and the number the code was sent to
            robot.binding.contentSwitcher.displayedChild = 1
            val number = mobileNumber!!
            robot.binding.sentToView.text = DigitUtils.reshapeToPersian(robot.activity.getString(
                    R.string.number_full_message, number.replace("\\+98".toRegex(), "0")))
            App.getAppServices().onCodeRequested(number, response)

            //  Do nothing if response is null
            if (response == null) return

            //  Do additional setup for input PIN
            robot.binding.pinInput.setMaxLength(response.maxLength())
            // A zero or negative retryDelay enables resend at once. A positive delay cancels any
            // earlier timer, starts a new ResendTimer and disables the button, labelled by
            // ResendFormatter.
            if (response.retryDelay() <= 0)
                robot.binding.resendButton.isEnabled = true
            else {
                robot.resendTimer?.cancel()

                //  Start a timer until the code may be requested again
                val delay = response.retryDelay()
                robot.resendTimer = ResendTimer(robot, response, delay)
                robot.resendTimer!!.start()

                //  Update resend button
                robot.binding.resendButton.run {
                    text = ResendFormatter.format(response, robot.activity)
                    isEnabled = false
                }
            }
        }

        override fun onFinished() {

        }

        override fun onError(message: String?, error: Throwable?) {
            EventLogger.logError("mobile/request_code", "user_identity", message, bundle)
            ErrorDialogs.showError(robot.activity, message)
        }
    }

    /**
     * Refreshes app services and replaces the session user. If the new profile differs from the
     * old one by equals, it sets the analytics identity and logs an identity event. Otherwise it
     * logs an add event only for the "mobile" or "google" keys. The sheet is dismissed in every
     * case.
     */
    fun saveUserIdentity(underscoresIdentityKey: String, identity_: String?, userProfile: UserProfile?, isInternational: Boolean?) {
        //  Refresh app services
        App.getAppServices().refresh()
        val session = Session.getSession()
        val oldUser = session.getUser()

        //  Save user data to Session
        session.setUser(userProfile)

        //  Set identity for analytics
        //  Log identity event
        if (userProfile != oldUser) {
            Analytics.setIdentity(underscoresIdentityKey, identity_)

            // These branches require userProfile to be non-null, and the add branches also need
            // identity_; the !! throws if it is null.
            EventLogger.logIdentity("user_identity", userProfile!!.id(), underscoresIdentityKey, identity_, isInternational)
        } else if (underscoresIdentityKey == "mobile")
            EventLogger.logAddIdentity("add_mobile", userProfile!!.id(), "user_identity", identity_!!)
        else if (underscoresIdentityKey == "google")
            EventLogger.logAddIdentity("add_gmail", userProfile!!.id(), "user_identity", identity_!!)

        //  Dismiss bottom sheet
        dismiss()
    }

    /**
     * Recomputes the length limit and the submit state after each edit.
     */
    class PhoneTextWatcher(val binding: RegisterMobileBinding) : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable) {
            val str = editable.toString()
            val reshape = DigitUtils.reshapeToEnglish(str)

            //  Check if it is started with zero, then add a digit
            //  To make the input length to 11
            val length = if (reshape.startsWith("0")) 11 else 10

            //  Add a length filter to text input
            var filters = binding.phoneInput.filters
            // Any earlier LengthFilter is removed before the new one is added, so limits never
            // stack, while all other filters are kept.
            val listFilters = filters.filter { it !is InputFilter.LengthFilter }.toMutableList()
            listFilters.add(InputFilter.LengthFilter(length));
            filters = listFilters.toTypedArray()
            binding.phoneInput.filters = filters

            //  Enable submit button only when the number has its full length
            binding.submitButton.isEnabled = reshape.length == length
        }
    }

    companion object {
        private const val TAG = "RegisterMobileBottomSheet"
    }
}
