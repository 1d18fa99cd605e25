/*
 * Shows a bottom sheet that signs the user in, or adds an identity, through a mobile number.
 * requestCode starts MobileRegistrationTask, and its RequestCodeCallback moves the ViewSwitcher to
 * the code page, saves the activation data and may start a resend countdown. The code is then
 * typed, or filled from an SMS Retriever broadcast, and submitCode sends it through SignUpTask
 * together with the saved request token. bindIdentity stores the resulting account and closes the
 * sheet. The SMS receiver is registered in onViewCreated and removed in onDestroyView, and `mode`
 * chooses how a received SMS is used.
 */
package ir.caldenix.profile.ui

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
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBindings

import app.routing.AnalyticsLogger
import app.account.GoogleAccountManager
import app.account.UserAccount
import app.task2.ResultCallback
import app.databinding.RegisterMobileBinding
import app.digits.DigitNormalizer
import functions.SmsClientCallback
import handlers.SmsClientFailureListener
import listeners.SheetClickListener
import app.locale.LocaleConfig
import app.locale.TextFormatter
import logging.AppLog
import app.account2.ActivationTime
import app.account2.UserProfile
import app.account2.sendTypeLabel
import app.profile.ConsentMode
import app.profile.SignInCallback
import app.textselection.setEnabledRecursively
import com.google.android.gms.auth.api.phone.SmsRetriever
import ir.caldenix.R
import profile.ResendClickListener
import app.profile.ResendCountdown
import app.profile.SheetExpandListener
import app.settings.AppSettings
import app.task.MobileRegistrationTask
import app.task.SignUpTask
import app.ui.sheet.ThemeApplier
import app.toast.ToastUtils
import views.setupInput

import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout

import ir.caldenix.core.ui.button.LoadingButton
import ir.caldenix.core.ui.button.ThreeDButton
import ir.caldenix.core.ui.input.PinEntryEditText
import ir.caldenix.core.ui.text.AppTextInputEditText
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.logger.common.EventLogger

import java.util.regex.Pattern

public final class RegisterMobileBottomSheet : BottomSheetDialogFragment() {

    /**
     * Starts as NONE, so retrieved SMS broadcasts are ignored until a caller sets CONSENT or
     * RETRIEVER.
     */
    var mode: ConsentMode = ConsentMode.NONE

    /**
     * Built by hand in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: RegisterMobileBinding
    /**
     * Called from onDismiss after the base class has handled the dismissal.
     */
    var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Registered as a field initializer because the Activity Result API must be registered before
     * the fragment is created. Only RESULT_OK with returned data fills the code field; any other
     * result is ignored.
     */
    private val consentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> result.data?.let { fillCodeFromSms(it) }
            }
        }

    private val smsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts with any other action, or with no extras, are dropped.
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED" != intent.getAction()) return
            val extra = intent.extras ?: return
            // The safe cast makes a missing or non-Status extra give a null code, which never
            // equals SUCCESS, so such broadcasts are also ignored.
            val status = extra.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") as? Status
            val statusCode = status?.statusCode

            if (statusCode == CommonStatusCodes.SUCCESS) {
                when (mode) {
                    ConsentMode.CONSENT -> try {
                        // The consent screen is launched from the intent carried in the extras; if
                        // no activity can handle it, the error is swallowed and the code can still
                        // be typed.
                        consentLauncher.launch(extra.getParcelable<Intent>("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT"))
                    } catch (e: ActivityNotFoundException) {
                        // Nothing to do
                    }

                    // In this mode the broadcast intent itself carries the SMS text.
                    ConsentMode.RETRIEVER -> fillCodeFromSms(intent)
                    ConsentMode.NONE -> {
                    }
                }
            }
        }
    }

    /**
     * Puts the first run of digits from the SMS into the code field: for "Code: 4821, valid 5 min"
     * the group is "4821". If the message holds no digit, find fails and the field is left
     * unchanged.
     */
    fun fillCodeFromSms(intent: Intent) {
        val message = intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
        AppLog.debug("RegisterMobileBottomSheet", "SMS message received")

        // Extract verification code from the message
        val matcher = Pattern.compile("[^0-9]*([0-9]+).*").matcher(message)
        if (matcher.find()) {
            val code = matcher.group(1)
            binding.codeInput.setText(code)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is captured here so that it is ready before onCreateView and
        // onViewCreated use it.
        activity = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.register_mobile, container, false)

        // Looks up a child view that the layout must contain
        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        val googleButton = findRequiredView<LoadingButton>(R.id.google_button)
        val resendButton = findRequiredView<LoadingButton>(R.id.resend_button)
        val requestCodeButton = findRequiredView<ThreeDButton>(R.id.request_code_button)
        val secondaryButton = findRequiredView<ThreeDButton>(R.id.secondary_action_button)
        val googleDivider = findRequiredView<View>(R.id.google_divider)
        val mobileInput = findRequiredView<AppTextInputEditText>(R.id.mobile_input)
        val codeInput = findRequiredView<PinEntryEditText>(R.id.code_input)
        findRequiredView<TextInputLayout>(R.id.mobile_input_layout)
        val contentLayout = findRequiredView<ConstraintLayout>(R.id.register_content)
        findRequiredView<LinearLayout>(R.id.comment_layout)
        val commentText = findRequiredView<TextView>(R.id.comment_text)
        val messageText = findRequiredView<TextView>(R.id.message_text)
        findRequiredView<AppTextView>(R.id.register_title)
        val infoText = findRequiredView<TextView>(R.id.info_text)
        findRequiredView<ConstraintLayout>(R.id.verify_layout)
        val viewSwitcher = findRequiredView<ViewSwitcher>(R.id.view_switcher)
        // The inflated root must be a LinearLayout; any other root type throws ClassCastException
        // here.
        binding = RegisterMobileBinding(
            view as LinearLayout, googleButton, resendButton, requestCodeButton, secondaryButton,
            googleDivider, mobileInput, codeInput, contentLayout, commentText, messageText,
            infoText, viewSwitcher
        )

        // Set comment if provided
        val comment = arguments?.getCharSequence("comment")
        // Without a "comment" argument, commentText keeps the visibility set in the layout.
        if (comment != null) {
            binding.commentText.text = comment
            binding.commentText.visibility = View.VISIBLE
        }

        // Setup request code button
        binding.requestCodeButton.setOnClickListener { v ->
            EventLogger.logEvent(v, "user_identity", activity, "RegisterMobileBottomSheet")
            requestCode(DigitNormalizer.normalizeDigits(binding.mobileInput.text.toString()))
        }

        // Setup phone input with custom hint
        val hint: CharSequence = activity.getString(R.string.hint_mobile).let { str ->
            val ssb = SpannableStringBuilder(str)
            // Both spans cover the whole hint, making it 80% of the text size in a normal
            // typeface.
            ssb.setSpan(RelativeSizeSpan(0.8f), 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(StyleSpan(Typeface.NORMAL), 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb
        }
        binding.mobileInput.hint = hint
        setupInput(binding.mobileInput)

        // Phone length filter
        binding.mobileInput.addTextChangedListener(PhoneLengthWatcher(binding))

        // Check if user has Google account
        var hasGmail = false
        // The current user is read while holding the UserAccount lock. A null user, or a user
        // without gmail, leaves hasGmail false.
        run {
            val accounts = UserAccount.instance
            synchronized(accounts) {
                hasGmail = accounts.user?.gmail != null
            }
        }

        // The Google button stays only when the user has no gmail and the host activity can
        // provide credentials; in every other case the button and its divider are hidden.
        if (!hasGmail) {
            if (activity is GoogleAccountManager.CredentialProvider) {
                binding.googleButton.setOnClickListener {
                    // Loading shows and the form is disabled so it can't be submitted twice meanwhile.
                    binding.googleButton.loading = true
                    binding.contentLayout.setEnabledRecursively(false)
                    (activity as GoogleAccountManager.CredentialProvider)
                        .provideCredential(activity, "user_identity", SignInCallback(this))
                }
            } else {
                binding.googleDivider.visibility = View.GONE
                binding.googleButton.visibility = View.GONE
            }
        } else {
            binding.googleDivider.visibility = View.GONE
            binding.googleButton.visibility = View.GONE
        }

        binding.secondaryButton.setOnClickListener(SheetClickListener(this, 3))

        setupInput(binding.codeInput)

        // Setup code entry complete listener
        binding.codeInput.setOnPinEnteredListener { submitCode() }

        // Setup resend code button
        binding.resendButton.setOnClickListener(ResendClickListener(this, 0))

        return binding.root
    }

    /**
     * Removes the receiver registered in onViewCreated, so each view registers it once and removes
     * it once. Running tasks are cancelled with interruption, and the countdown is stopped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity.unregisterReceiver(smsReceiver)
        requestCodeTask?.cancel(true)
        activateTask?.cancel(true)
        countdownTimer?.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The retriever start result goes to the two listener objects, while retrieved messages
        // arrive through smsReceiver.
        val client = SmsRetriever.getClient(activity)

        val task = client.startSmsRetriever()
        task.addOnSuccessListener(SmsClientCallback(this, 1))
        task.addOnFailureListener(SmsClientFailureListener(client, this))

        // Listen for SMS retriever broadcasts
        val filter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        // The receiver is exported because the broadcast comes from another app, and the SEND
        // permission limits delivery to senders that hold it.
        ContextCompat.registerReceiver(
            activity,
            smsReceiver,
            filter,
            "com.google.android.gms.auth.api.phone.permission.SEND",
            null,
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this.dismissListener?.onDismiss(dialog)
    }

    /**
     * The dialog gets the sheet theme, and SheetExpandListener is attached to run each time it is
     * shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val baseDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        ThemeApplier.apply(baseDialog)

        baseDialog.setOnShowListener(
            SheetExpandListener(baseDialog, this)
        )

        return baseDialog
    }

    /**
     * Both task fields are kept only so that a second request is refused while the previous one is
     * still running.
     */
    private var activateTask: SignUpTask? = null
    private var requestCodeTask: MobileRegistrationTask? = null
    /**
     * Set by requestCode and read by submitCode, so the code is always sent with the most recently
     * requested number.
     */
    var mobileNumber: String? = null
    private var countdownTimer: ResendCountdown? = null

    /**
     * The JvmName accessors keep this property from clashing with Fragment's own getActivity on
     * the JVM.
     */
    @get:JvmName("getHostActivity") @set:JvmName("setHostActivity")
    lateinit var activity: FragmentActivity

    /**
     * A null or empty number does nothing. A new request starts only when no task exists or the
     * last one has FINISHED, so taps made while a request runs are ignored.
     */
    fun requestCode(mobile: String?) {
        if (mobile.isNullOrEmpty()) return
        val task = this.requestCodeTask
        if (task == null || task.status == AsyncTask.Status.FINISHED) {
            val bundle = Bundle()
            bundle.putString("mobile_number", mobile)
            EventLogger.logRequest("mobile/request_code", "user_identity", bundle)

            // The number is stored before the task starts, so a code submitted later pairs with
            // this request.
            this.mobileNumber = mobile
            val requestCodeTask = MobileRegistrationTask(mobile)
            this.requestCodeTask = requestCodeTask
            val callback = RequestCodeCallback(bundle, this, mobile)
            requestCodeTask.callback = callback
            requestCodeTask.start(this.activity)
        }
    }

    /**
     * Uses the same single-request guard as requestCode, and logs the number and code before
     * SignUpTask starts.
     */
    fun activate(
        isAutomatic: Boolean,
        mobileNumber: String?,
        code: String?,
        requestToken: String?
    ) {
        val task = this.activateTask
        if (task == null || task.status == AsyncTask.Status.FINISHED) {
            val bundle = Bundle()
            bundle.putString("mobile_number", mobileNumber)
            bundle.putString("code", code)
            EventLogger.logRequest("mobile/activate", "user_identity", bundle)

            val activateTask = SignUpTask(isAutomatic, mobileNumber, code, requestToken)
            this.activateTask = activateTask
            val callback = MobileActivateCallback(
                bundle,
                this,
                mobileNumber,
                isAutomatic,
                code,
                requestToken
            )
            activateTask.callback = callback
            activateTask.start(this.activity)
        }
    }

    /**
     * Manual submission always passes false for isAutomatic. The number may be null if no code was
     * requested, and the token comes from the activation plan saved after the last successful
     * request.
     */
    fun submitCode() {
        val activationPlan = AppSettings.instance.activationPlan
        val number = this.mobileNumber
        val code = DigitNormalizer.normalizeDigits(binding.codeInput.text.toString())
        this.activate(
            false,
            number,
            code,
            activationPlan?.requestToken
        )
    }

    /** Sends the entered code, as a completed pin entry does. */
    fun onSubmit() = submitCode()

    /**
     * Clears the stored activation and replaces the current user. When the new account differs
     * from the old one, a login and identity event is logged. When it is the same account, only
     * the "mobile" and "google" methods log an add event, and any other method logs nothing. The
     * sheet is dismissed in every case.
     */
    fun bindIdentity(
        method: String,
        identity: String?,
        account: UserProfile?,
        extra: Boolean?
    ) {
        AppSettings.instance.clearActivation()
        val oldUser = UserAccount.instance.user
        UserAccount.instance.user = account

        if (account != oldUser) {
            AnalyticsLogger.logLogin(method, identity)
            EventLogger.logUserIdentity(
                "user_identity",
                account!!.id,
                method,
                identity,
                extra
            )
        } else if ("mobile" == method) {
            EventLogger.logEvent(
                "add_mobile",
                account!!.id,
                "user_identity",
                identity!!
            );
        } else if ("google" == method) {
            EventLogger.logEvent(
                "add_gmail",
                account!!.id,
                "user_identity",
                identity!!
            );
        }

        dismiss()
    }

    /**
     * Handles the result of requestCode. An error logs the failure and shows a toast, and the
     * sheet stays on the number page.
     */
    private class RequestCodeCallback(
        private val bundle: Bundle,
        private val sheet: RegisterMobileBottomSheet,
        private val mobileNumber: String
    ) : ResultCallback<Any?> {
        override fun onError(message: String?, throwable: Throwable?) {
            EventLogger.logFailure(
                "mobile/request_code",
                "user_identity",
                message,
                bundle
            )
            ToastUtils.showLongText(sheet.activity, message)
        }

        override fun onSuccess(data: Any?, message: String?) {
            val activationTime = data as ActivationTime?
            EventLogger.logSuccess(
                "mobile/request_code",
                "user_identity",
                this.bundle
            )
            // Child 1 of the ViewSwitcher is the code-entry page.
            sheet.binding.viewSwitcher.displayedChild = 1


            // Every "+98" in the number becomes "0" for display, so "+98123" is shown as "0123".
            val numberText = Pattern.compile("\\+98").matcher(mobileNumber).replaceAll("0")
            val messageText = sheet.activity.getString(R.string.message_mobile_sent, numberText)
            val formattedMessage = TextFormatter.format(
                messageText,
                LocaleConfig.defaultLanguage
            )
            sheet.binding.messageText.text = formattedMessage

            // When the plan is null, null is still saved, and the code length and resend button
            // are left as they were.
            val plan = activationTime
            AppSettings.instance.saveActivation(
                this.mobileNumber,
                plan
            )

            if (plan != null) {
                sheet.binding.codeInput.setMaxLength(plan.codeLength)
                // A positive remaining time stops any earlier countdown before the new one
                // replaces it, so only one timer runs. The resend button is then disabled and
                // labelled with the send type; otherwise it is enabled at once.
                if (plan.remainingMillis > 0) {
                    sheet.countdownTimer?.stop()
                    val timer = ResendCountdown(sheet, plan, plan.remainingMillis)
                    sheet.countdownTimer = timer
                    timer.reStart()
                    sheet.binding.resendButton.setText(plan.sendTypeLabel(sheet.activity))
                    sheet.binding.resendButton.isEnabled = false
                } else {
                    sheet.binding.resendButton.isEnabled = true
                }
            }
        }

        override fun onCancel() {
        }
    }

    /**
     * After each edit, the length limit is recomputed from the normalized digits: a number
     * starting with "0" allows 11, anything else 10. Only LengthFilter entries are replaced, so
     * other input filters are kept. The request button is enabled only at exactly that length:
     * "0123456789" has 10 of 11 and stays disabled, while "1234567890" reaches 10 of 10 and is
     * enabled.
     */
    private class PhoneLengthWatcher(private val binding: RegisterMobileBinding) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            val phone = DigitNormalizer.normalizeDigits(s.toString())
            val maxLength = if (phone.startsWith("0")) 11 else 10
            val filters = binding.mobileInput.filters
            val newFilters = arrayListOf<InputFilter>()
            for (filter in filters) {
                if (filter !is InputFilter.LengthFilter) {
                    newFilters.add(filter)
                }
            }
            newFilters.add(InputFilter.LengthFilter(maxLength))
            binding.mobileInput.setFilters(newFilters.toTypedArray())

            binding.requestCodeButton.isEnabled = phone.length == maxLength
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
