/*
 * Handles clicks for the word, paging-retry, speaking-settings, profile and practice screens,
 * choosing a branch by the integer `action` and casting `target` to match. The profile branch
 * (action 3) logs the click, needs a signed-in user, and then dispatches again on the clicked
 * view's id to dialogs, bottom sheets, screens, the clipboard or logout. The referral code dialog
 * gets its code from `getReferrerCode`, which first reads the stored setting and otherwise reads
 * the attribution SDK's first-install parameters, saving the code only on a first session. Logout
 * starts a coroutine on the fragment's view lifecycle scope while a loading dialog is shown.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.account.UserAccount
import app.account2.RegistrationStatus
import app.dialog2.InputDialog
import app.dialog2.showConfirm
import app.dialog2.showLoading
import app.dialog2.showNotice
import app.lesson.block.PracticeFragment
import app.profile.LogoutCoroutine
import app.profile.ProfileAccountIdentityFragment
import app.profile.ProfileEditConfirmListener
import app.profile.ProfileReferrerDialogListener
import app.profile.ProfileRegisterDialogListener
import app.routing.AnalyticsLogger
import app.routing.DialogClickListener
import app.settings.AppSettings
import app.ui.common.RetryLoadStateAdapter
import app.ui2.ToolbarActivity
import app.util.copyToClipboard
import app.settings.ui.SpeakingSettingsFragment
import logging.AppLog
import ir.caldenix.R
import ir.caldenix.glossary.ui.ReportActivity
import ir.caldenix.glossary.ui.WordFragment
import ir.caldenix.profile.ui.InviteActivity
import ir.caldenix.profile.ui.ProfileEditActivity
import ir.caldenix.profile.ui.ProfileFragment
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import ir.caldenix.subscription.ui.MyInvoicesActivity
import ir.caldenix.subscription.ui.SubscriptionsActivity
import ir.caldenix.ui.settings.SettingsActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import io.branch.referral.Branch

/** Click listener shared by several screens; [action] selects which handler runs for [target]. */
class ProfileClickListener(
    @JvmField val target: Any,
    @JvmField val action: Int
) : View.OnClickListener {
    /**
     * Any action above 3 treats `target` as a PracticeFragment and hands its current `data`, if
     * not null, back to `onItemLoaded`.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val fragment = target as WordFragment

                // `dataOrNull` is null until the word has loaded, so a tap before that opens no
                // report screen.
                val word = fragment.wordViewModel.wordState.value.dataOrNull
                if (word != null) {
                    fragment.requireActivity().startActivity(
                        ReportActivity.Launcher.withWordId(
                            fragment.activity,
                            word.id
                        )
                    )
                }
            }
            1 -> {
                (target as RetryLoadStateAdapter.RetryLoadStateViewHolder).retry.invoke()
            }
            2 -> {
                val fragment = target as SpeakingSettingsFragment

                // Try the voice search settings of each Google app, then fall back to the input method settings
                try {
                    val intent = Intent(Intent.ACTION_MAIN)
                        .setClassName(
                            "com.google.android.voicesearch",
                            "com.google.android.voicesearch.VoiceSearchPreferences"
                        )
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    fragment.requireActivity().startActivity(intent)
                } catch (e: Exception) {
                    // Each `startActivity` throws when its component is not installed; that
                    // exception moves control on to the next candidate.
                    try {
                        val intent = Intent(Intent.ACTION_MAIN)
                            .setClassName(
                                "com.google.android.googlequicksearchbox",
                                "com.google.android.voicesearch.VoiceSearchPreferences"
                            )
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        fragment.requireActivity().startActivity(intent)
                    } catch (exception: Exception) {
                        // This last fallback has no catch, so if no input method settings screen
                        // exists, the exception leaves the listener.
                        val intent = Intent()
                            .setAction(Settings.ACTION_INPUT_METHOD_SETTINGS)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        fragment.requireActivity().startActivity(intent)
                    }
                }
            }
            3 -> {
                target as ProfileFragment
                // The click is logged before the user check, so it is recorded even when no user
                // is signed in and the branch returns.
                AnalyticsLogger.logButtonClick(target.activity, view, "ProfileFragment")

                val user = UserAccount.getInstance().user ?: return
                when (view.id) {
                    R.id.input -> {
                        val dialog = InputDialog(target.activity).apply {
                            setTitleText(R.string.dialog_title_email)
                            setComment(R.string.dialog_comment_email)
                            setSingleLine()
                            setPattern()
                            listener = ProfileEditConfirmListener(this, target)
                        }
                        dialog.show()
                    }
                    R.id.profile -> {
                        target.activity.startActivity(Intent(target.activity, ProfileEditActivity::class.java))
                    }
                    R.id.editProfile -> {
                        target.activity.startActivity(Intent(target.activity, ProfileEditActivity::class.java))
                    }
                    R.id.codeInfo -> {
                        // A user without recommendation info ends the click here.
                        val info = UserAccount.getInstance().user?.recommendationInfo ?: return
                        when (info.status) {
                            RegistrationStatus.ALLOWED -> {
                                // Called only for the ALLOWED status, so the SDK's first-install
                                // parameters are read only when a code can actually be set.
                                val referrer = getReferrerCode(target.activity.applicationContext)

                                val dialog = InputDialog(target.activity).apply {
                                    setTitleText(R.string.dialog_title_referral_code)
                                    setComment(
                                        if (referrer?.isNotEmpty() == true) R.string.dialog_comment_referral_code_with_code
                                        else R.string.dialog_comment_referral_code
                                    )
                                    hint = context.getText(R.string.hint_referral_code)
                                    setSingleLine()
                                    resetInputType(InputType.TYPE_CLASS_TEXT)
                                    text = referrer
                                    // A known referrer is shown filled in and locked: for a code
                                    // "x1", the dialog uses the with-code comment, shows "x1" and
                                    // is disabled. With null or an empty string, the field is
                                    // editable and the plain comment is used.
                                    enabled = referrer.isNullOrEmpty()
                                    buttonText = context.getText(R.string.action_set_code)
                                    listener = ProfileReferrerDialogListener(target, referrer)
                                }
                                dialog.show()
                            }
                            // Any status other than these two only shows the server's message in a
                            // notice.
                            RegistrationStatus.MOBILE_REGISTRATION_REQUIRED -> {
                                showConfirm(
                                    target.activity,
                                    title = null,
                                    message = info.message,
                                    listener = ProfileRegisterDialogListener(target, 0)
                                )
                            }
                            else -> {
                                showNotice(target.activity, message = info.message)
                            }
                        }
                    }
                    R.id.upperCaldenixId -> {
                        copyToClipboard(target.activity,
                            user.upperCaldenixId,
                            R.string.toast_upper_caldenix_id_copied
                        )
                    }
                    R.id.email -> {
                        // `isEmpty` is true for both null and "", and either one sends the user to
                        // email setup instead of the identity settings.
                        if (TextUtils.isEmpty(user.gmail)) {
                            target.openEmailSetup()
                        } else {
                            SettingsActivity.Launcher.start(
                                target.activity,
                                ProfileAccountIdentityFragment::class.java,
                                ToolbarActivity.ToolbarTheme.SURFACE,
                                target.activity.getText(R.string.fragment_account_identity_title),
                                null
                            )
                        }
                    }
                    R.id.phoneNo -> {
                        if (TextUtils.isEmpty(user.mobile)) {
                            val manager = target.activity.supportFragmentManager
                            // Checking for an existing sheet under the same tag keeps a quick
                            // second tap from stacking a second sheet.
                            if (manager.findFragmentByTag("RegisterMobileBottomSheet") !is RegisterMobileBottomSheet) {
                                RegisterMobileBottomSheet().apply {
                                    arguments = Bundle()
                                }.show(manager, "RegisterMobileBottomSheet")
                            }
                        } else {
                            SettingsActivity.Launcher.start(
                                target.activity,
                                ProfileAccountIdentityFragment::class.java,
                                ToolbarActivity.ToolbarTheme.SURFACE,
                                target.activity.getText(R.string.fragment_account_identity_title),
                                null
                            )
                        }
                    }
                    R.id.subscriptionsView -> {
                        SubscriptionsActivity.Launcher.start(target.activity)
                    }
                    R.id.invoicesView -> {
                        target.activity.startActivity(Intent(target.activity, MyInvoicesActivity::class.java))
                    }
                    R.id.inviteView -> {
                        target.activity.startActivity(Intent(target.activity, InviteActivity::class.java))
                    }
                    R.id.logout -> {
                        // The holder is handed to the dialog's listener before the job exists,
                        // then filled in once `launch` returns. This lets the listener created
                        // with the dialog reach the job started after it.
                        val job = Ref.ObjectRef<Job>()
                        val dialog = showLoading(target.activity, null, true, DialogClickListener(job, 1))
                        // The dialog is created first because the coroutine body receives it, and
                        // the job is tied to the view lifecycle scope, which cancels it when the
                        // fragment's view is destroyed.
                        job.element = target.viewLifecycleOwner.lifecycleScope
                            .launch(Dispatchers.IO, block = LogoutCoroutine(dialog, target))
                    }
                }
            }
            else -> {
                (target as PracticeFragment).data?.let(target::onItemLoaded)
            }
        }
    }

    /**
     * Returns the stored referrer code when it is non-empty. Otherwise it takes `referringUserID`
     * from the first referring params, keeps it and saves it to AppSettings only when
     * `+is_first_session` is true, and returns null in every other case. Example: stored code
     * empty, params with ID "r7" and first session true gives "r7", now saved; the same params
     * with first session false give null.
     */
    private fun getReferrerCode(context: Context): String? {
        var referrerFrom: String? = AppSettings.instance.referrerCode
        var referrer = referrerFrom
        if (TextUtils.isEmpty(referrer)) {
            // The install params the attribution SDK stored on the first session.
            val params = Branch.getAutoInstance(context).firstReferringParams
            try {
                // `getString` throws JSONException when the key is absent, which leads to the null
                // result below.
                referrer = params.getString("referringUserID")
                AppLog.info("Referrer", "catch referrer code: $referrer")

                // `getBoolean` also throws when the flag is missing, so a missing flag gives null
                // just as false does.
                if (params.getBoolean("+is_first_session")) {
                    AppLog.info("Referrer", "first session of referrer code: $referrer")

                    AppSettings.instance.referrerCode = referrer
                } else {
                    referrer = null;
                }
            } catch (e: JSONException) {
                // A missing or malformed field is only printed, and the caller gets null, which
                // leads to the editable, empty dialog.
                e.printStackTrace()
                referrer = null;
            }
        }
        return referrer;
    }
}
