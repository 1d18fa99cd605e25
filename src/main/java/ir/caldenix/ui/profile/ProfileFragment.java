/*
 * Builds the profile screen inside HomeActivity. onCreateView binds the views, wires their
 * listeners and renders the profile AuthManager currently holds through showUserInfo. The same
 * render runs again whenever EventBus posts a profile or subscription change. A LoadProfileTask
 * starts each time the connectivity receiver finds the device online, with at most one such task
 * running. The receiver and the EventBus subscriber are registered in onCreateView and released in
 * onDestroyView, which also cancels the load task. The reminder row shows the saved time, with a
 * warning mark when the permission is missing, and toggling it either prompts to open settings or
 * reschedules the reminder.
 */
package ir.caldenix.ui.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bm.IconClickListener;

import c0.ErrorToaster;

import com.bumptech.glide.Glide;
import com.flagsmith.Flag;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

import d4.ActionClickListener;
import d4.ItemClickListener;
import d4.NavigationClickListener;

import e2.MenuItemListener;

import fm.ProfileClickHandler;

import fonts.FontLoader;

import ak.InvitationInfo;
import ak.Subscription;
import ak.UserProfile;

import ck.RemoteConfig;

import dk.AppStrings;

import fj.ThemeUtils;

import h0.ContextCompatUtils;

import ij.ColorSpan;

import ir.caldenix.R;
import ir.caldenix.app.AppGson;
import ir.caldenix.app.AppSession;
import ir.caldenix.app.Clock;
import ir.caldenix.app.ScreenTracker;
import ir.caldenix.base.view.SettingItemView;
import ir.caldenix.base.view.SettingSwitchedItemView;
import ir.caldenix.base.widget.IconView;
import ir.caldenix.data.DataRepository;
import ir.caldenix.glide.AppGlideModule;
import ir.caldenix.receiver.Reminder;
import ir.caldenix.ui.HomeActivity;

import jc.DialogUtils;
import jc.ToolbarUtils;
import views.ViewUtils;

import jj.Logger;
import jj.NetworkUtils;

import jm.DateUtils;
import jm.PermissionUtils;

import kd.CheckChangeListener;

import ll.HtmlUtils;

import mj.ResultCallback;

import of.StringUtils;

import om.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pj.Avatar;

import u9.SyncClickListener;

import wi.AuthManager;
import wi.ConfirmListener;

import xi.LoadProfileTask;

import zk.AppBarOffsetListener;

public class ProfileFragment extends Fragment {

    /**
     * Set in onAttach and used as the Context for views, receivers, Glide loads and dialogs
     * throughout.
     */
    public HomeActivity homeActivity;
    /**
     * Holds the latest profile load. startLoadTask replaces it only once it is null or FINISHED,
     * and onDestroyView cancels it.
     */
    public LoadProfileTask loadTask;

    public MaterialToolbar toolbar;
    public CollapsingToolbarLayout collapsingToolbar;
    public ImageView topImage;
    public ImageView avatarImage;
    public TextView genderText;
    public LinearLayout statusLayout;
    public TextView statusText;
    public IconView statusInfoButton;
    public View subscribeButtonLayout;
    public SettingItemView loginByMobileItem, loginByGoogleItem, caldenixIdItem;
    public Button completeProfileButton;
    public MaterialCardView invitationLayout;
    public SettingItemView invitationCodeItem;
    public SettingSwitchedItemView reminderItem;

    public static final int DEFAULT_PAGE = 0;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The passed context is swapped for getActivity(), and hosting in anything other than
        // HomeActivity throws, because the fragment calls HomeActivity methods such as
        // fetchIdentity.
        context = getActivity();
        if (context instanceof HomeActivity) {
            homeActivity = (HomeActivity) context;
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_profile, container, false);

        ((AppBarLayout) view.findViewById(R.id.appBarLayout)).addOnOffsetChangedListener(new AppBarOffsetListener(this, 1));

        toolbar = view.findViewById(R.id.toolbar);
        ToolbarUtils.setup(homeActivity, toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 25));
        toolbar.inflateMenu(R.menu.profile_menu);
        toolbar.setOnMenuItemClickListener(new MenuItemListener(this, 23));

        collapsingToolbar = view.findViewById(R.id.collapsingToolbar);
        collapsingToolbar.setCollapsedTitleTypeface(FontLoader.loadFont(homeActivity, R.font.appfont));
        collapsingToolbar.setExpandedTitleTypeface(FontLoader.loadFont(homeActivity, R.font.appfont));
        collapsingToolbar.setContentScrimColor(ThemeUtils.getPrimaryColor(homeActivity));
        topImage = view.findViewById(R.id.img_top);
        avatarImage = view.findViewById(R.id.img_avatar);
        avatarImage.setOnClickListener(onClickListener);
        genderText = view.findViewById(R.id.txt_gender);

        statusLayout = view.findViewById(R.id.statusLayout);
        statusText = view.findViewById(R.id.txt_status);
        statusInfoButton = view.findViewById(R.id.btn_statusInfo);
        subscribeButtonLayout = view.findViewById(R.id.subscribeButtonLayout);
        view.findViewById(R.id.btn_subscribe).setOnClickListener(onClickListener);

        loginByMobileItem = view.findViewById(R.id.loginByMobile);
        loginByMobileItem.setOnClickListener(onClickListener);
        loginByMobileItem.setOnActionClickListener(new ActionClickListener(this, 27));
        loginByGoogleItem = view.findViewById(R.id.loginByGoogle);
        loginByGoogleItem.setOnClickListener(onClickListener);
        loginByGoogleItem.setOnActionClickListener(new ProfileClickHandler(this, 1));
        caldenixIdItem = view.findViewById(R.id.caldenixId);
        caldenixIdItem.setOnClickListener(onClickListener);

        completeProfileButton = view.findViewById(R.id.btn_completeProfile);
        completeProfileButton.setOnClickListener(onClickListener);
        invitationLayout = view.findViewById(R.id.invitationLayout);
        invitationCodeItem = view.findViewById(R.id.btn_invitationCode);
        invitationCodeItem.setOnClickListener(onClickListener);

        reminderItem = view.findViewById(R.id.reminder);
        // The value text is filled and the switch is set from the session before the change
        // listener is attached, so the initial state is not reported to that listener.
        updateReminderValue();
        reminderItem.setSwitchChecked(AppSession.getInstance().isReminderEnabled());
        reminderItem.setOnCheckChangeListener(new CheckChangeListener(this, 1));
        reminderItem.setOnItemClickListener(new ItemClickListener(this, 26));

        view.findViewById(R.id.btn_sync).setOnClickListener(new SyncClickListener(this, 20));
        view.findViewById(R.id.btn_mySubscriptions).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_invite).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_clearItemsLog).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_logout).setOnClickListener(onClickListener);

        // The first render uses whatever profile AuthManager holds now, which may be null; later
        // changes arrive through the event subscriber.
        final UserProfile userProfile = AuthManager.getInstance().getUserProfile();
        showUserInfo(userProfile);

        // Both registrations are undone in onDestroyView, so they follow the view's lifetime
        // rather than the fragment's. CONNECTIVITY_ACTION is a sticky broadcast, so the receiver
        // can fire right after registering and start a load when the device is online.
        homeActivity.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        EventBus.getDefault().register(eventListener);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ScreenTracker.trackScreen(homeActivity, "ProfileFragment");
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cancels any load still held; the two unregister calls mirror the registrations in
        // onCreateView.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        homeActivity.unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(eventListener);
    }

    /**
     * Shared click handler for most rows and buttons. As a field initializer it is built with the
     * fragment, so it already exists when onCreateView wires the views above, even though it is
     * declared further down.
     */
    public final ProfileClickHandler onClickListener = new ProfileClickHandler(this, 0);

    /**
     * A null profile only hides the invitation card and returns, leaving every other view showing
     * what it last showed.
     */
    public final void showUserInfo(UserProfile profile) {
        if (profile == null) {
            invitationLayout.setVisibility(View.GONE);
            return;
        }
        collapsingToolbar.setTitle(profile.getDisplayName());

        final Avatar avatar = profile.getAvatar();
        // With an avatar, the same URL feeds two loads: a blurred copy for the header image and a
        // plain one for the avatar view, which shows the avatar's bitmap as its placeholder while
        // loading.
        if (avatar != null) {
            Glide.with(homeActivity)
                .load(DataRepository.getInstance().getAvatarUrl(avatar.getUrl()))
                .apply(j7.g_2.C(u6.l_2.a))
                .transform(new BlurTransformation(8, 4))
                .transition(d7.d_2.d(AppGlideModule.transitionFactory))
                .into(topImage);
            Glide.with(homeActivity)
                .load(DataRepository.getInstance().getAvatarUrl(avatar.getUrl()))
                .transition(d7.d_2.d(AppGlideModule.transitionFactory))
                .placeholder(new BitmapDrawable(getResources(), avatar.getBitmap()))
                .into(avatarImage);
        } else {
            // Without an avatar, the img_login drawable stands in for both images and is blurred
            // only in the header.
            Glide.with(homeActivity)
                .load(R.drawable.img_login)
                .apply(j7.g_2.C(u6.l_2.a))
                .transform(new BlurTransformation(8, 4))
                .into(topImage);
            avatarImage.setImageResource(R.drawable.img_login);
        }

        genderText.setText(profile.getGenderText());
        // Header layout math. Example: a 2000 px screen and a 300 px avatar give a margin of
        // (2000*0.6-300)/2 = 450. With title 60, gender 40 and bottom space 24, the remainder is
        // 450-124 = 326, so textMargin = 163 and the expanded title margin is 30+40+163+24 = 257
        // px. A negative remainder clamps textMargin to 0.
        final float titleHeight = ThemeUtils.measureTextHeight(collapsingToolbar.getTitle().toString(),
            collapsingToolbar.getExpandedTitleTypeface(),
            getResources().getDimensionPixelSize(R.dimen.text_xlarge)
        );
        final float genderHeight = ThemeUtils.measureTextHeight(genderText.getText().toString(), genderText.getTypeface(), genderText.getTextSize());
        final float imageHeight = getResources().getDimensionPixelSize(R.dimen.avatar104);
        // The space left on each side of the avatar within 60% of the screen height.
        final float imageTopBottomMargin = (ThemeUtils.getScreenHeight(homeActivity) * 0.6f - imageHeight) / 2f;
        final float bottomSpace = getResources().getDimensionPixelSize(R.dimen.padding8);
        final float bottomSpaceRemaining = imageTopBottomMargin - (titleHeight + genderHeight + bottomSpace);
        final float textMargin = Math.max(0f, bottomSpaceRemaining) / 2f;
        final int titleMargin = (int) (titleHeight / 2f + (genderHeight + textMargin + bottomSpace));
        collapsingToolbar.setExpandedTitleMarginBottom(titleMargin);
        ((CollapsingToolbarLayout.LayoutParams) genderText.getLayoutParams()).bottomMargin = (int) (textMargin);

        final Context context = homeActivity;
        final Subscription subscription = profile.getSubscription();
        String status;
        // EXPIRED and SUBSCRIBED read subscription.getExpireDate(), so those states depend on a
        // non-null subscription.
        switch (AuthManager.SubscriptionState.fromSubscription(subscription)) {
            case NOT_SUBSCRIBED:
                status = context.getString(R.string.subscription_not_subscribed);
                break;
            case EXPIRED:
                status = context.getString(R.string.subscription_expired, DateUtils.formatDate(subscription.getExpireDate()));
                break;
            case VIOLATED:
                status = context.getString(R.string.subscription_violated);
                break;
            case SUBSCRIBED: {
                // The remaining time is split into whole days and leftover hours. Example: 1 day 5
                // h 30 min (106,200,000 ms) gives days 1 and hours 5, so the days-and-hours text.
                // Exactly 2 days gives hours 0 and the days-only text. 30 minutes left gives the
                // under-an-hour text. Under a minute, or an expiry in the past (negative parts
                // truncate to zero or below), falls to the expired text.
                final long remaining = subscription.getExpireDate().getTime() - Clock.now().getTime();
                final long days = remaining / 86400000L;
                final long hours = remaining % 86400000L / 3600000L;
                if (days > 0L) {
                    if (hours > 0L) {
                        status = context.getString(R.string.subscription_time_remaining, Long.valueOf(days), Long.valueOf(hours));
                    } else {
                        status = context.getString(R.string.subscription_days_remaining, String.valueOf(days));
                    }
                } else if (hours > 0L) {
                    status = context.getString(R.string.subscription_hours_remaining, Long.valueOf(hours));
                } else if (remaining % 3600000L / 60000L > 0L) {
                    status = context.getString(R.string.subscription_less_than_hour_remaining);
                } else {
                    status = context.getString(R.string.subscription_expired, DateUtils.formatDate(subscription.getExpireDate()));
                }
                break;
            }
            case PERMANENT: {
                // The remote config flag "app_strings" holds JSON for AppStrings. A missing flag,
                // any parse exception or a null permanent status falls back to subscription_vip,
                // and the HTML is flattened to plain text by toString.
                final Flag flag = RemoteConfig.getInstance().getFlag("app_strings");
                AppStrings appStrings;
                if (flag != null) {
                    try {
                        appStrings = AppGson.gson.fromJson(flag.getStateValue(), AppStrings.class);
                    } catch (Exception e) {
                        appStrings = null;
                    }
                } else {
                    appStrings = null;
                }
                if (appStrings != null && appStrings.getPermanentStatus() != null) {
                    status = HtmlUtils.fromHtml(appStrings.getPermanentStatus()).toString();
                } else {
                    status = context.getString(R.string.subscription_vip);
                }
                break;
            }
            default:
                // Any state not listed above shows an empty status.
                status = "";
                break;
        }
        final SpannableStringBuilder statusBuilder = SpannableStringBuilder.valueOf(StringUtils.normalize(status));
        // The newline is looked up in the raw status. No break, or a break at index 0, leaves the
        // text unstyled, and the spans run from the break itself to the end.
        final int newLineIndex = status.indexOf("\n");
        // The part after the first line break is shown smaller and in the hint color
        if (newLineIndex > 0) {
            statusBuilder.setSpan(new RelativeSizeSpan(0.8f), newLineIndex, status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusBuilder.setSpan(new ForegroundColorSpan(ThemeUtils.getAttrColor(context, android.R.attr.textColorHint)),
                newLineIndex, status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        statusText.setText(statusBuilder);

        final AuthManager.SubscriptionState subscriptionState = AuthManager.SubscriptionState.fromSubscription(
            profile.getSubscription()
        );
        // Chargeable states show the subscribe button and hide the info icon. Other states center
        // the status and show the info icon only for a permanent subscription whose remote strings
        // carry status info, with the parsed HTML stored under tag_data.
        if (subscriptionState.isChargeable()) {
            subscribeButtonLayout.setVisibility(View.VISIBLE);
            statusLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            statusText.setGravity(Gravity.NO_GRAVITY);
            statusInfoButton.setVisibility(View.GONE);
        } else {
            subscribeButtonLayout.setVisibility(View.GONE);
            statusLayout.setGravity(Gravity.CENTER);
            statusText.setGravity(Gravity.CENTER);
            // This repeats the app_strings parse from the PERMANENT case on its own, with the same
            // null fallbacks.
            final Flag flag = RemoteConfig.getInstance().getFlag("app_strings");
            AppStrings appStrings;
            if (flag != null) {
                try {
                    appStrings = AppGson.gson.fromJson(flag.getStateValue(), AppStrings.class);
                } catch (Exception e) {
                    appStrings = null;
                }
            } else {
                appStrings = null;
            }
            if (subscriptionState.isPermanent() && (appStrings != null) && (appStrings.getStatusInfo() != null)) {
                statusInfoButton.setVisibility(View.VISIBLE);
                statusInfoButton.setTag(R.id.tag_data, HtmlUtils.fromHtml(appStrings.getStatusInfo()));
                statusInfoButton.setVisibility(View.VISIBLE);
            } else {
                statusInfoButton.setVisibility(View.GONE);
            }
        }
        // The click listener is set in every branch, including when the icon is hidden.
        statusInfoButton.setOnClickListener(new IconClickListener(this, 3));

        // TextUtils.isEmpty treats null and "" alike, so a missing mobile or Google email shows
        // the register action with no drawable, and a present one shows the chevron instead.
        final boolean hasMobile = !TextUtils.isEmpty(profile.getMobile());
        final boolean hasGoogle = !TextUtils.isEmpty(profile.getGoogleEmail());
        loginByMobileItem.setValue(StringUtils.normalize(profile.getMobileText()));
        loginByMobileItem.setAction(hasMobile ? null : getString(R.string.register));
        if (hasMobile) {
            loginByMobileItem.setActionIcon(R.drawable.ic_chevron_left_small);
        } else {
            loginByMobileItem.setActionDrawable(null);
        }
        loginByGoogleItem.setValue(StringUtils.normalize(profile.getGoogleEmail()));
        loginByGoogleItem.setAction(hasGoogle ? null : getString(R.string.register));
        if (hasGoogle) {
            loginByGoogleItem.setActionIcon(R.drawable.ic_chevron_left_small);
        } else {
            loginByGoogleItem.setActionDrawable(null);
        }
        caldenixIdItem.setValue(profile.getCaldenixId());
        completeProfileButton.setVisibility(profile.isProfileComplete() ? View.GONE : View.VISIBLE);

        final InvitationInfo invitationInfo = profile.getInvitationInfo();
        // The card is shown only when the invitation status is known. ALLOWED and
        // MOBILE_REGISTRATION_REQUIRED keep the item's children enabled, while REGISTERED and
        // DISALLOWED disable them. Each case sets its own action icon, and ALLOWED clears it.
        if (invitationInfo != null && invitationInfo.getStatus() != null) {
            invitationLayout.setVisibility(View.VISIBLE);
            switch (invitationInfo.getStatus()) {
                case ALLOWED:
                    invitationCodeItem.setChildrenEnabled(true);
                    invitationCodeItem.setActionDrawable(null);
                    break;
                case REGISTERED:
                    invitationCodeItem.setChildrenEnabled(false);
                    invitationCodeItem.setActionIcon(R.drawable.ic_check_fantasy);
                    break;
                case MOBILE_REGISTRATION_REQUIRED:
                    invitationCodeItem.setChildrenEnabled(true);
                    invitationCodeItem.setActionIcon(R.drawable.ic_danger);
                    break;
                case DISALLOWED:
                    invitationCodeItem.setChildrenEnabled(false);
                    invitationCodeItem.setActionIcon(R.drawable.ic_danger);
                    break;
            }
        } else {
            invitationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilt from the session on each call, so after a reschedule it reflects the current time
     * and enabled flag.
     */
    public final void updateReminderValue() {
        final String reminderTime = DateUtils.formatReminderTime(AppSession.getInstance().getReminderTime());
        final SpannableStringBuilder builder = new SpannableStringBuilder(reminderTime);
        // The "blocked!" suffix is appended only when the reminder is enabled and hasPermission
        // returns false for "reminder".
        if (AppSession.getInstance().isReminderEnabled() && !PermissionUtils.hasPermission(homeActivity, "reminder")) {
            // The separating space stays outside the span, so only the word itself gets the
            // warning and on_warning colors.
            builder.append(" ");
            int start = builder.length();
            builder.append("blocked!");
            builder.setSpan(new ColorSpan(
                ContextCompatUtils.getColor(homeActivity, R.color.warning),
                ContextCompatUtils.getColor(homeActivity, R.color.on_warning)),
                start, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        reminderItem.setValue(builder);
    }

    /**
     * Turning the switch on without the "reminder" permission only shows the go-to-settings
     * confirmation and schedules nothing. Every other case, turning off included, calls
     * Reminder.schedule. Only a successful schedule refreshes the row's text; errors are ignored.
     */
    public final void onReminderToggled(boolean checked) {
        if (checked && !PermissionUtils.hasPermission(homeActivity, "reminder")) {
            DialogUtils.showConfirm(homeActivity,
                R.string.messsage_notifications_disabled,
                R.string.go_settings,
                new ConfirmListener(this, 4)
            );
        } else {
            Reminder.schedule(homeActivity, new ResultCallback<Date>() {
                @Override
                public void onSuccess(Date date, String message) {
                    updateReminderValue();
                }
                @Override
                public void onComplete() {

                }
                @Override
                public void onError(Throwable throwable, String message) {

                }
            });
        }
    }

    /**
     * Shows loading on the Google action and disables the whole view until fetchIdentity calls
     * back. restoreState runs from each callback and only reapplies the same settings if more than
     * one fires.
     */
    public final void fetchUserIdentity() {
        loginByGoogleItem.getActionButton().setLoading(true);
        ViewUtils.setViewEnabled(getView(), false);
        homeActivity.fetchIdentity(homeActivity, "user_identity", new ResultCallback<String>() {
            @Override
            public void onSuccess(String result, String message) {
                restoreState();
            }

            @Override
            public void onError(Throwable e, String message) {
                restoreState();
                ErrorToaster.show(homeActivity, message);
            }

            @Override
            public void onComplete() {
                restoreState();
            }

            private void restoreState() {
                loginByGoogleItem.getActionButton().setLoading(false);
                ViewUtils.setViewEnabled(getView(), true);
            }
        });
    }

    /**
     * Static so the receiver can call it with the outer fragment. A new LoadProfileTask starts
     * only when none exists or the previous one has reached FINISHED, so a running or pending task
     * is never duplicated.
     */
    public static void startLoadTask(ProfileFragment fragment) {
        if (fragment.loadTask == null || (fragment.loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
            (fragment.loadTask = new LoadProfileTask()).execute();
        }
    }

    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Offline broadcasts are only logged; a load starts only when NetworkUtils reports the
            // device online.
            boolean connected = NetworkUtils.isOnline();
            Logger.log("network state received: " + connected);
            if (connected) {
                startLoadTask(ProfileFragment.this);
            }
        }
    };

    /**
     * Plain object registered with EventBus. Both handlers run on the main thread, re-read the
     * profile from AuthManager instead of using the event, and redraw through showUserInfo.
     */
    public final Object eventListener = new Object() {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(AuthManager.ProfileUpdatedEvent event) {
            showUserInfo(AuthManager.getInstance().getUserProfile());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(AuthManager.SubscriptionChangedEvent event) {
            showUserInfo(AuthManager.getInstance().getUserProfile());
        }

    };
}
