/*
 * Runs a server-sent ContentAction in a given Context and returns whether its action type was
 * handled. Each branch reads its own parameters, then opens a browser, a dialog, the share
 * chooser, the clipboard, an app screen, the register sheet, the dialer or a call-request input.
 * The two message dialogs hand their button to ActionDialogListener or ActionClickListener, which
 * call execute again with the nested action. CallRequestCallback dismisses an InputDialog on
 * success and toasts the returned message on either outcome.
 */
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
import app.message.ContentAction.ActionParam
import app.message.ContentAction.ActionType
import app.payment.SessionWebActivity
import app.routing.openInBrowser
import app.routing.openMarket
import app.routing.showVideoPromotion
import app.task2.ResultCallback
import app.text.normalize
import app.toast.ToastUtils
import app.util.copyToClipboard
import ir.caldenix.placementtest.ui.PlacementTestActivity
import ir.caldenix.profile.ui.InviteActivity
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import ir.caldenix.subscription.ui.MyInvoicesActivity
import ir.caldenix.subscription.ui.SubscriptionsActivity
import ir.caldenix.support.ui.SupportActivity
import ir.caldenix.ui.AppHonorsActivity
import markup.toSpanned
import ir.caldenix.R

/**
 * The server-action part of ContentAction, kept apart from the model so the model can be built
 * before the screens it opens.
 */
fun ContentAction.execute(context: Context): Boolean {
    // With no action type nothing runs and the caller gets false; the else branch also returns
    // false.
    if (action == null) return false

    // Find the hosting FragmentActivity, if any
    var act: FragmentActivity? = null
    var ctx = context
    // Walks the wrapper chain through baseContext until a FragmentActivity is found; an
    // Application context ends the walk with act still null, so the sheet and video branches then
    // show nothing.
    while (ctx is ContextWrapper) {
        if (ctx is FragmentActivity) {
            act = ctx
            break
        }
        ctx = ctx.baseContext
    }

    when (action) {
        ActionType.INTERNAL_BROWSER -> {
            // The URL parameter must be present, since !! throws otherwise; this branch falls
            // through to the final return true.
            SessionWebActivity.VideoLauncher.start(context, getParamValue(ActionParam.URL)!!.asString)
        }

        ActionType.EXTERNAL_BROWSER -> {
            openInBrowser(context, getParamValue(ActionParam.URL)!!.asString)
            return true
        }

        ActionType.MESSAGE_DIALOG -> {
            val nestedAction = getParamAs(ActionParam.ACTION, ContentAction::class.java)
            val s = getParamValue(ActionParam.MESSAGE)!!.asString
            val builder = ButtonSheetDialog.Builder(context).apply {
                message = s.toSpanned(context).normalize()
                // The button shows the nested action's text when it has a non-empty one; otherwise
                // it shows "close", and the listener then has no action to run.
                positiveText =
                    if (nestedAction == null || TextUtils.isEmpty(nestedAction.text)) context.getString(R.string.close) else nestedAction.text!!
                positiveListener = ActionDialogListener(nestedAction, context)
            }
            val dialog: ButtonSheetDialog = builder.create()
            dialog.show()
        }

        ActionType.MESSAGE_MODAL_DIALOG -> {
            val nestedAction = getParamAs(ActionParam.ACTION, ContentAction::class.java)
            val s = getParamValue(ActionParam.MESSAGE)!!.asString
            // The message and button label are built the same way as in MESSAGE_DIALOG, but
            // ActionClickListener runs the nested action only for the positive button.
            val dialog = buildDialog(
                context,
                null,
                s.toSpanned(context).normalize(),
                if (nestedAction == null || TextUtils.isEmpty(nestedAction.text)) context.getString(R.string.close) else nestedAction.text!!,
                null,
                null,
                true,
                ActionClickListener(
                    callback = nestedAction,
                    context = context,
                )
            )
            // The message view is looked up by the platform id; if the dialog has none, the
            // spacing and link handling are skipped.
            val text = dialog.findViewById<TextView>(android.R.id.message)
            if (text != null) {
                // Apply the configured line spacing and make links clickable
                val spacing = TypedValue()
                // resolveRefs is true, so the dimen's float is read directly and used as the
                // line-spacing multiplier, with no extra spacing added.
                context.resources.getValue(R.dimen.line_spacing, spacing, true)
                text.setLineSpacing(0f, spacing.float)
                text.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // The message parameter is turned into spanned text for EXTRA_TEXT, and the chooser's
        // title is fixed.
        ActionType.SHARE -> {
            context.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_an_idea))
                        .putExtra(Intent.EXTRA_TEXT, getParamValue(ActionParam.MESSAGE)!!.asString.toSpanned(context)), "Share with...",
                ),
            )
            return true
        }

        ActionType.COPY_TO_CLIPBOARD -> {
            copyToClipboard(context, getParamValue(ActionParam.MESSAGE)!!.asString.toSpanned(context).normalize(), R.string.copied_to_clipboard)
            return true
        }

        // SUPPORT, FAQ, MESSAGES and both mentor types each open SupportActivity, differing only
        // in the page number passed.
        ActionType.SUPPORT -> {
            SupportActivity.PageLauncher.start(context, 0)
            return true
        }

        ActionType.FAQ -> {
            SupportActivity.PageLauncher.start(context, 1)
            return true
        }

        ActionType.MESSAGES -> {
            SupportActivity.PageLauncher.start(context, 6)
            return true
        }

        // INVITE, HONORS and PAYMENT_HISTORY return nothing here, so they reach the final return
        // true.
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
            openMarket(context)
            return true
        }

        ActionType.REGISTER -> {
            // Without a hosting activity nothing is shown, yet the call still returns true.
            if (act != null) {
                val fm = act.supportFragmentManager
                // The tag lookup keeps a second sheet from being shown while one is already
                // attached.
                if (fm.findFragmentByTag("RegisterMobileBottomSheet") !is RegisterMobileBottomSheet) {
                    val bsd = RegisterMobileBottomSheet()
                    bsd.arguments = Bundle()
                    bsd.show(fm, "RegisterMobileBottomSheet")
                }
            }
        }

        ActionType.CALL -> {
            // The phone parameter must be present, while an empty number skips the dial; a failure
            // to start the dialer is swallowed.
            val phoneNumber = getParamAs(ActionParam.PHONE_NO, String::class.java)!!
            if (phoneNumber.isNotEmpty()) {
                try {
                    context.startActivity(Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:$phoneNumber")))
                } catch (e: Exception) {
                }
            }
        }

        ActionType.CALL_REQUEST -> {
            val account = UserAccount.getInstance()
            // Only a user with a mobile number gets the input dialog; everyone else is sent to the
            // register sheet instead.
            if (account.user != null && account.user?.mobile != null) {
                InputDialog(context).apply {
                    setTitle(this@execute.text)
                    setHint(this.context.getText(R.string.phone_number))
                    minEms = 14
                    getInputView().requestFocus()
                    setButtonText(this.context.getText(R.string.send))
                    // The dialog's input is passed to ContentActionListener, which receives this
                    // action and the context.
                    listener = ContentActionListener(this@execute, context)
                }.show()
            } else {
                if (act != null) {
                    val comment = act.getText(R.string.register_phone_no_comment)
                    val fm = act.supportFragmentManager
                    if (fm.findFragmentByTag("RegisterMobileBottomSheet") !is RegisterMobileBottomSheet) {
                        val bsd = RegisterMobileBottomSheet()
                        val args = Bundle()
                        // The explanatory comment is added to the arguments only when the string
                        // resource returned a non-null value.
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
                showVideoPromotion(act)
            }
        }

        else -> return false
    }

    // Branches that do not return early report the action as handled, even when nothing could be
    // shown.
    return true
}

class CallRequestCallback(
    val dialog: InputDialog,
    val context: Context,
) : ResultCallback<Void> {
    override fun onStart() = Unit
    override fun onSuccess(result: Void?, msg: String?) {
        dialog.dismiss()
        ToastUtils.showShortText(context, msg)
    }

    /**
     * An error leaves the input dialog open, so the user can send again.
     */
    override fun onError(msg: String?, error: Throwable?) {
        ToastUtils.showShortText(context, msg)
    }
}
