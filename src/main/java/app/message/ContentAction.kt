package app.message

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.account.UserAccount
import app.callbacks.ContentActionListener
import app.dialog.ButtonSheetDialog
import app.dialog2.InputDialog
import app.dialog2.buildDialog
import app.payment.SessionWebActivity
import app.routing.AppGson
import app.routing.Router
import app.task2.ResultCallback
import app.text.normalize
import app.toast.ToastUtils
import app.util.copyToClipboard
import e7.p_2
import e7.s_2
import com.google.gson.annotations.SerializedName
import ir.caldenix.placementtest.ui.PlacementTestActivity
import ir.caldenix.profile.ui.InviteActivity
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import ir.caldenix.subscription.ui.MyInvoicesActivity
import ir.caldenix.subscription.ui.SubscriptionsActivity
import ir.caldenix.support.ui.SupportActivity
import ir.caldenix.ui.AppHonorsActivity
import markup.toSpanned

/**
 * An action described by data: text is its label, and metaData holds parameters keyed by name.
 */
open class ContentAction {
    fun getParamValue(param: ActionParam): p_2? {
        // The key is the lowercased enum constant name, e.g. PHONE_NO becomes "phone_no".
        return metaData?.l(param.name.lowercase())
    }

    fun <T> getParamAs(param: ActionParam, clazz: Class<T>): T? {
        val p = getParamValue(param)
        return try {
            // An absent parameter throws on !! here and is caught, so missing or unparsable values
            // both give null.
            AppGson.gson.fromJson(clazz, p!!.toString())
        } catch (e: Exception) {
            null
        }
    }

    @SerializedName("text")
    var text: String? = null
        private set

    @SerializedName("action")
    var action: ActionType? = null
        private set

    @SerializedName("meta_data")
    var metaData: s_2? = null
        private set

    @SerializedName("active")
    var active = true
        private set

    fun execute(context: Context): Boolean {
        // Without an action type nothing runs, and the caller gets false.
        if (action == null) return false

        // Find the hosting FragmentActivity, if any
        var act: FragmentActivity? = null
        var ctx = context
        // Unwraps wrappers until an activity is found. For a non-activity context act stays null,
        // and the register and video branches then show nothing.
        while (ctx is ContextWrapper) {
            if (ctx is FragmentActivity) {
                act = ctx
                break
            }
            ctx = ctx.baseContext
        }

        // Branches that don't return early fall through to true. Types without a branch return
        // false.
        when (action) {
            ActionType.INTERNAL_BROWSER -> {
                // A URL parameter must be present; a missing one throws.
                SessionWebActivity.VideoLauncher.start(context, getParamValue(ActionParam.URL)!!.j())
            }

            ActionType.EXTERNAL_BROWSER -> {
                Router.openInBrowser(context, getParamValue(ActionParam.URL)!!.j())
                return true
            }

            ActionType.MESSAGE_DIALOG -> {
                // The nested action is null when absent or unparsable. The button then shows the
                // close label.
                val nestedAction = getParamAs(ActionParam.ACTION, ContentAction::class.java)
                val s = getParamValue(ActionParam.MESSAGE)!!.j()
                val builder = ButtonSheetDialog.Builder(context).apply {
                    message = toSpanned(context, s).normalize()
                    positiveText =
                        if (nestedAction == null || TextUtils.isEmpty(nestedAction.text)) context.getString(R.string.close) else nestedAction.text!!
                    positiveListener = ActionDialogListener(nestedAction, context)
                }
                val dialog: ButtonSheetDialog = builder.create()
                dialog.show()
            }

            ActionType.MESSAGE_MODAL_DIALOG -> {
                val nestedAction = getParamAs(ActionParam.ACTION, ContentAction::class.java)
                val s = getParamValue(ActionParam.MESSAGE)!!.j()
                // Unlike MESSAGE_DIALOG, this is built as a modal dialog with the same label
                // fallback.
                val dialog = buildDialog(
                    context,
                    null,
                    toSpanned(context, s).normalize(),
                    if (nestedAction == null || TextUtils.isEmpty(nestedAction.text)) context.getString(R.string.close) else nestedAction.text!!,
                    null,
                    null,
                    true,
                    ActionClickListener(
                        callback = nestedAction,
                        context = context,
                    )
                )
                // The dialog layout may lack a message view, hence the null check.
                val text = dialog.findViewById<TextView>(android.R.id.message)
                if (text != null) {
                    // Apply the configured line spacing and make links clickable
                    val spacing = TypedValue()
                    context.resources.getValue(R.dimen.line_spacing, spacing, true)
                    // The resource value is a multiplier with no extra spacing, e.g. 1.2 gives
                    // 120% line height.
                    text.setLineSpacing(0f, spacing.float)
                    // Without this, link spans in the message do not respond to taps.
                    text.movementMethod = LinkMovementMethod.getInstance()
                }
            }

            ActionType.SHARE -> {
                context.startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_an_idea))
                            .putExtra(Intent.EXTRA_TEXT, toSpanned(context, getParamValue(ActionParam.MESSAGE)!!.j())), "Share with...",
                    ),
                )
                return true
            }

            ActionType.COPY_TO_CLIPBOARD -> {
                copyToClipboard(context, toSpanned(context, getParamValue(ActionParam.MESSAGE)!!.j()).normalize(), R.string.copied_to_clipboard)
                return true
            }

            ActionType.SUPPORT -> {
                SupportActivity.PageLauncher.start(context)
                return true
            }

            ActionType.FAQ -> {
                // SUPPORT, FAQ, MESSAGES and the mentor types open the same screen and differ only
                // in the page argument.
                SupportActivity.PageLauncher.start(context, 1)
                return true
            }

            ActionType.MESSAGES -> {
                SupportActivity.PageLauncher.start(context, 6)
                return true
            }

            ActionType.INVITE -> InviteActivity.Launcher.start(context)
            ActionType.PLACEMENT_TEST -> {
                PlacementTestActivity.Launcher.start(context)
                return true
            }

            ActionType.MENTOR, ActionType.MENTOR_TICKETS -> {
                SupportActivity.PageLauncher.start(context, 3)
                return true
            }

            ActionType.HONORS -> AppHonorsActivity.Launcher.start(context)
            ActionType.SUBSCRIPTIONS -> {
                SubscriptionsActivity.Launcher.start(context)
                return true
            }

            ActionType.PAYMENT_HISTORY -> MyInvoicesActivity.Launcher.start(context)

            ActionType.OPEN_IN_MARKET -> {
                Router.openMarket(context)
                return true
            }

            ActionType.REGISTER -> {
                if (act != null) {
                    val fm = act.supportFragmentManager
                    // The tag check keeps a second sheet from opening while one is already shown.
                    if (fm.findFragmentByTag("RegisterMobileBottomSheet") !is RegisterMobileBottomSheet) {
                        val bsd = RegisterMobileBottomSheet()
                        bsd.arguments = Bundle()
                        bsd.show(fm, "RegisterMobileBottomSheet")
                    }
                }
            }

            ActionType.CALL -> {
                // The phone parameter is required here. An empty number skips dialing.
                val phoneNumber = getParamAs(ActionParam.PHONE_NO, String::class.java)!!
                if (phoneNumber.isNotEmpty()) {
                    try {
                        // ACTION_DIAL only prefills the dialer and places no call. A failure to
                        // start it is ignored.
                        context.startActivity(Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:$phoneNumber")))
                    } catch (e: Exception) {
                    }
                }
            }

            ActionType.CALL_REQUEST -> {
                val account = UserAccount.getInstance()
                // A signed-in user with a profile is asked for a number; anyone else gets the
                // register sheet with an explanatory comment.
                if (account.user != null && account.user?.profile != null) {
                    InputDialog(context).apply {
                        setTitle(this@ContentAction.text)
                        setHint(this.context.getText(R.string.phone_number))
                        minEms = 14
                        getInputView().requestFocus()
                        setButtonText(this.context.getText(R.string.send))
                        // The listener receives this action, so its data is available when the
                        // number is sent.
                        listener = ContentActionListener(this@ContentAction, context)
                    }.show()
                } else {
                    if (act != null) {
                        val comment = act.getText(R.string.register_phone_no_comment)
                        val fm = act.supportFragmentManager
                        if (fm.findFragmentByTag("RegisterMobileBottomSheet") !is RegisterMobileBottomSheet) {
                            val bsd = RegisterMobileBottomSheet()
                            val args = Bundle()
                            if (comment != null) {
                                args.putCharSequence("comment", comment)
                            }
                            bsd.arguments = args
                            bsd.show(fm, "RegisterMobileBottomSheet")
                        }
                    }
                }
            }

            ActionType.VIDEO -> {
                if (act != null) {
                    Router.showVideoPromotion(act)
                }
            }

            else -> return false
        }

        return true
    }

    /**
     * Success dismisses the dialog. An error only shows the message and leaves the dialog open.
     */
    class CallRequestCallback(
        val dialog: InputDialog,
        val context: Context,
    ) : ResultCallback<Void> {
        override fun onStart() = Unit
        override fun onSuccess(result: Void?, msg: String?) {
            dialog.dismiss()
            ToastUtils.showToast(context, msg)
        }

        override fun onError(msg: String?, error: Throwable?) {
            ToastUtils.showToast(context, msg)
        }
    }

    /**
     * The annotated names equal the lowercased constant names, which getParamValue relies on.
     */
    enum class ActionParam() {
        @SerializedName("url")
        URL,

        @SerializedName("phone_no")
        PHONE_NO,

        @SerializedName("message")
        MESSAGE,

        @SerializedName("action")
        ACTION,

        @SerializedName("bg_color")
        BG_COLOR,

        @SerializedName("fg_color")
        FG_COLOR,
    }

    /**
     * CHECK_PAYMENT has no branch in execute, so it returns false.
     */
    enum class ActionType {
        @SerializedName("internal_browser")
        INTERNAL_BROWSER,

        @SerializedName("external_browser")
        EXTERNAL_BROWSER,

        @SerializedName("message_dialog")
        MESSAGE_DIALOG,

        @SerializedName("message_modal_dialog")
        MESSAGE_MODAL_DIALOG,

        @SerializedName("share")
        SHARE,

        @SerializedName("copy_to_clipboard")
        COPY_TO_CLIPBOARD,

        @SerializedName("support")
        SUPPORT,

        @SerializedName("faq")
        FAQ,

        @SerializedName("messages")
        MESSAGES,

        @SerializedName("invite")
        INVITE,

        @SerializedName("placement_test")
        PLACEMENT_TEST,

        @SerializedName("mentor")
        MENTOR,

        @SerializedName("mentor_tickets")
        MENTOR_TICKETS,

        @SerializedName("honors")
        HONORS,

        @SerializedName("subscriptions")
        SUBSCRIPTIONS,

        @SerializedName("payment_history")
        PAYMENT_HISTORY,

        @SerializedName("check_payment")
        CHECK_PAYMENT,

        @SerializedName("open_in_market")
        OPEN_IN_MARKET,

        @SerializedName("register")
        REGISTER,

        @SerializedName("call")
        CALL,

        @SerializedName("call_request")
        CALL_REQUEST,

        @SerializedName("video")
        VIDEO,
    }
}
