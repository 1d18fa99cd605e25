/*
 * Shows the signed-in user's gmail and mobile identities, each in a SettingValueView whose action
 * is labelled remove or verify. bindValues fills the rows once the view exists, and again whenever
 * an AuthStateEvent reaches the EventBus subscriber. showRemoveDialog opens an InputDialog whose
 * IdentityRemovalListener runs ProfileIdentityTask for the chosen channel, with
 * RemoveIdentityCallback handling the outcome.
 */
package app.profile

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBindings
import app.R
import app.account.UserAccount
import app.account2.InviteChannel
import app.dialog2.InputDialog
import app.listeners.ClickHandler4 as FragmentActionListener
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.routing.AnalyticsLogger
import app.task2.AsyncTask2
import app.ui.listeners.ClickHandler
import app.views.ThreeViewBinding
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.uikit.widget.setting.SettingValueView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfileAccountIdentityFragment : Fragment() {
    lateinit var hostActivity: FragmentActivity
    lateinit var binding: ThreeViewBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val v = layoutInflater.inflate(R.layout.profile_account_identity, container, false)

        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(v, id) ?: throw NullPointerException(
                "Missing required view with ID: " + v.resources.getResourceName(id)
            )

        val gmail = requireChild<SettingValueView>(R.id.gmail)
        val mobile = requireChild<SettingValueView>(R.id.mobile)
        // The binding holds gmail as first and mobile as second. bindValues and
        // GmailLinkCallback.hideLoading cast these slots back, so the order must not change.
        binding = ThreeViewBinding(v as NestedScrollView, gmail, mobile)
        mobile.setOnActionClickListener(ClickHandler(this, 1))
        (binding.first as SettingValueView).setOnActionClickListener(FragmentActionListener(this, 2))
        // The subscriber is unregistered only in onDestroy, so a recreated view would register it
        // again; EventBus throws on a second register of the same object.
        if (!EventBus.getDefault().isRegistered(this.busEventListener)) {
            EventBus.getDefault().register(this.busEventListener)
        }

        return binding.root as NestedScrollView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(busEventListener)
    }

    private val busEventListener: Any = object : Any() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: UserAccount.AuthStateEvent) {
            bindValues()
        }
    }


    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenView(hostActivity, "ProfileAccountIdentityFragment")
        EventLogger.logScreen(
            hostActivity,
            "user_identity",
			"ProfileAccountIdentityFragment"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindValues()
    }

    fun bindValues() {
        // With no user, nothing is changed and the rows keep their previous text.
        val user = UserAccount.getInstance().getUser() ?: return
        val views = binding
        // The displayed text comes from localMobile and gmail, formatted for the default language.
        // The empty checks below read mobile and gmail instead, and a null value is passed to the
        // row as is.
        val mobile = if (user.localMobile != null) TextFormatter.format(
            user.localMobile!!, LocaleConfig.defaultLanguage
        ) else null
        val mobileView = views.second as SettingValueView
        mobileView.value = mobile
        val gmail = if (user.gmail != null) TextFormatter.format(
            user.gmail!!, LocaleConfig.defaultLanguage
        ) else null
        val gmailView = views.first as SettingValueView
        gmailView.value = gmail
        val isMobileEmpty = TextUtils.isEmpty(user.mobile)
        val isGmailEmpty = TextUtils.isEmpty(user.gmail)
        // A row shows remove when its identity is set and verify when it is empty. The flag passed
        // to updateAction is false only when that identity is set and the other is empty. With
        // mobile set and gmail empty, mobile gets remove with false and gmail gets verify with
        // true.
        var textRes = if (!isMobileEmpty) R.string.remove else R.string.verify
        mobileView.updateAction(
            mobileView.context.getString(textRes), isMobileEmpty || !isGmailEmpty
        )
        textRes = if (!isGmailEmpty) R.string.remove else R.string.verify
        gmailView.updateAction(
            gmailView.context.getString(textRes), isGmailEmpty || !isMobileEmpty
        )
    }

    /**
     * Title and comment depend on whether the channel is MOBILE or any other value. The listener
     * receives the channel and this fragment, which it later casts back.
     */
    fun showRemoveDialog(identity: InviteChannel) {
        val dialog = InputDialog(
            hostActivity
        )
        dialog.setTitleText(
            if (identity == InviteChannel.MOBILE) R.string.text_remove_mobile else R.string.text_remove_gmail
        )
        dialog.setComment(if (identity == InviteChannel.MOBILE) R.string.comment_mobile_remove else R.string.comment_gmail_remove)
        dialog.setSingleLine()
        dialog.resetInputType(InputType.TYPE_CLASS_TEXT)
        dialog.setPattern()
        dialog.listener = IdentityRemovalListener(identity, this)
        dialog.show()
    }

    /**
     * Sends removeIdentity for the given channel on a background thread and returns the web
     * service result. IdentityRemovalListener sets RemoveIdentityCallback before executing it with
     * the host activity.
     */
    class ProfileIdentityTask(private val accountType: InviteChannel) : AsyncTask2<Void?, Void?, Any?>() {
        override fun isRetryable(): Boolean = true

        override fun doInBackground(vararg params: Void?): Any {
            val api = WebService.getInstance()
            return api.execute(
                api.api.removeIdentity(
                    CaldeNixApi.IdentityParam(
                        accountType
                    )
                )
            )
        }
    }
}
