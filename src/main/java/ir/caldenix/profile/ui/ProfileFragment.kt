package ir.caldenix.profile.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.account.GoogleAccountManager
import app.account.UserAccount
import app.callbacks2.CallbackDispatcher
import app.databinding.FragmentProfileBinding
import app.listeners.ListenerAdapter
import app.listeners.MultiClickListener3
import app.listeners.ProfileClickListener
import app.listeners.SettingsClickListener
import app.profile.DailyReminderToggleListener
import app.profile.GmailSignInCallback
import app.profile.ProfileViewClickListener
import app.profile.ui.BindingClickListener
import app.routing.AnalyticsLogger
import app.settings.AppSettings
import app.task.NotifyTask
import sync.SyncTask
import app.textselection.setEnabledRecursively
import app.ui.callbacks.PlacementClickHandler
import com.bumptech.glide.Glide
import com.google.android.material.timepicker.MaterialTimePicker
import ir.caldenix.R
import ir.caldenix.data.WebService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

/**
 * The profile tab of the home screen: the header (avatar, nickname), the identities (mobile, Gmail,
 * user id, referral code), the daily reminder, sync, subscriptions, invoices, invite, clearing the
 * study history and logout. The clicks go to the shared listeners (ProfileClickListener kind 3 and
 * the others); the rows follow the account, refreshed on every AuthStateEvent.
 */
class ProfileFragment : Fragment() {
    lateinit var activity: AppCompatActivity
    lateinit var binding: FragmentProfileBinding

    /** The sync started after a manual sync succeeded (SyncCallback). */
    var task: SyncTask? = null
    private var profileTask: NotifyTask? = null
    private val eventSubscriber = EventSubscriber()

    inner class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: UserAccount.AuthStateEvent) {
            if (view != null) refresh()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity() as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        binding.toolbar.inflateMenu(R.menu.menu_profile)
        binding.toolbar.setOnMenuItemClickListener(ListenerAdapter(this, 0))

        val clickListener = ProfileClickListener(this, 3)
        for (view in listOf(
            binding.header.root, binding.header.editProfile, binding.email, binding.phoneNo,
            binding.upperCaldenixId, binding.codeInfo, binding.subscriptionsView, binding.invoicesView,
            binding.inviteView, binding.input, binding.logout
        )) {
            view.setOnClickListener(clickListener)
        }
        binding.header.title.setOnClickListener(ProfileViewClickListener(0, this, binding.header))
        binding.sync.setOnClickListener(MultiClickListener3(this, 1))
        binding.registerMobileButton.setOnClickListener(SettingsClickListener(4, this, binding))
        binding.loginByGoogle.setOnClickListener(BindingClickListener(1, this, binding))
        binding.reminder.setOnClickListener(PlacementClickHandler(1, this, binding))

        binding.phoneNo.title = getText(R.string.profile_mobile)
        binding.email.title = getText(R.string.profile_gmail)
        binding.upperCaldenixId.title = getText(R.string.profile_user_id)
        binding.codeInfo.title = getText(R.string.profile_referral_code)
        binding.reminder.title = getText(R.string.profile_daily_reminder)
        binding.sync.title = getText(R.string.profile_sync)
        binding.subscriptionsView.title = getText(R.string.profile_subscriptions)
        binding.invoicesView.title = getText(R.string.profile_invoices)
        binding.inviteView.title = getText(R.string.profile_invite)
        binding.input.title = getText(R.string.profile_clear_items_log)
        binding.logout.title = getText(R.string.profile_logout)
        refresh()
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(eventSubscriber)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(eventSubscriber)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenView(activity, "ProfileFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        profileTask?.cancel(true)
    }

    /** Shows the stored profile: header, identities and the reminder switch. */
    fun refresh() {
        val user = UserAccount.getInstance().user
        val nickname = user?.nickname?.takeUnless { it.isEmpty() } ?: getString(R.string.profile_guest)
        binding.header.title.text = nickname
        // The full name, for the header tooltip (ProfileViewClickListener kind 0).
        binding.header.title.setTag(R.id.item_view, nickname)
        val avatar = user?.avatar
        if (avatar != null) {
            Glide.with(this).load(WebService.getImageUrl(avatar.id)).into(binding.header.avatar)
        } else {
            binding.header.avatar.setImageDrawable(null)
        }
        binding.phoneNo.value = user?.localMobile
        binding.email.value = user?.gmail
        binding.email.action = if (user?.gmail.isNullOrEmpty()) getString(R.string.profile_link_gmail) else null
        binding.upperCaldenixId.value = user?.upperCaldenixId
        binding.codeInfo.visibility = if (user?.referrerCodeInfo != null) View.VISIBLE else View.GONE
        // No mobile yet: the button to add one is shown.
        binding.registerMobileButton.visibility = if (user?.mobile.isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.reminder.setOnCheckChangeListener(null)
        binding.reminder.setSwitchChecked(AppSettings.getInstance().isDailyReminderEnabled())
        binding.reminder.setOnCheckChangeListener(DailyReminderToggleListener(this))
    }

    /** Fetches the profile from the server; the rows are shown again when it comes. */
    fun updateProfile() {
        val task = profileTask
        if (task != null && task.status != android.os.AsyncTask.Status.FINISHED) return
        val newTask = NotifyTask()
        profileTask = newTask
        newTask.callback = CallbackDispatcher(this, 0)
        newTask.start()
    }

    /** Turns the daily reminder on or off from the row, as the switch does. */
    fun updateReminder(enabled: Boolean) {
        binding.reminder.setSwitchChecked(enabled)
    }

    /**
     * Asks for the reminder time (MaterialTimePicker, from the stored time); the chosen time is
     * stored and scheduled by app.profile.ProfileClickListener, then the switch is refreshed.
     */
    fun scheduleDailyReminder(enabled: Boolean) {
        if (!enabled) return
        val time = Calendar.getInstance().apply { this.time = AppSettings.getInstance().getDailyReminderTime() }
        val picker = MaterialTimePicker.Builder()
            .setHour(time[Calendar.HOUR_OF_DAY])
            .setMinute(time[Calendar.MINUTE])
            .build()
        picker.addOnPositiveButtonClickListener(
            app.profile.ProfileClickListener(picker, CallbackDispatcher(this, 0), 1)
        )
        picker.show(activity.supportFragmentManager, "daily_reminder_time")
    }

    /** Links a Google account: the host's Google sign-in, answered by GmailSignInCallback. */
    fun openEmailSetup() {
        val provider = activity as? GoogleAccountManager.CredentialProvider ?: return
        binding.button.actionButton.setLoading(true)
        binding.root.setEnabledRecursively(false)
        provider.provideCredential(activity, "user_identity", GmailSignInCallback(this))
    }
}
