/*
 * Presents support as a three-tab pager. SupportPagerAdapter's pageOrder maps tab positions to
 * page ids: tickets is 0, FAQ is 1 and messages is 2. Everywhere else uses page ids rather than
 * positions, and converts them through indexOfPage; this covers selectPage, the badges and deep
 * links. Unread counts come from the repository at creation and later from an event-bus
 * subscriber. A feature flag decides whether the call button is shown. Both registrations are made
 * in onCreate and removed in onDestroy. On a first creation the activity also routes the launching
 * intent and starts a support request.
 */
package ir.caldenix.ui.support;

import aj.CallClickListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import bc.FilePickCallback;

import com.flagsmith.Flag;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import e.FilePickContract;

import fi.CallCenterInfo;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import i9.TicketClickListener;

import ir.caldenix.R;
import ir.caldenix.app.AppGson;
import ir.caldenix.app.ThemeManager;
import ir.caldenix.data.AppRepository;
import ir.caldenix.ui.common.view.BadgeView;

import mj.FaqFragment;
import mj.MessagesFragment;
import mj.SupportInitListener;
import mj.TicketsFragment;

import ni.NavigationClickListener;
import ni.TabConfigurator;

import org.greenrobot.eventbus.ThreadMode;

import app.feature.FeatureFlags;

import bi.UnreadCounts;

import od.NumberFormatter;

import oh.RequestTask;

import ph.SupportRequest;

import wi.SegmentedActivity;

import xi.LayoutMetrics;
import xi.ScrollObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SupportActivity extends SegmentedActivity implements ScrollObserver.Listener, FeatureFlags.FeatureFlagListener {

    public static final int DEFAULT_PAGE = 0;

    /**
     * Registered in a field initializer because activity result launchers have to be registered
     * before the activity is started.
     */
    public ActivityResultLauncher<?> filePickerLauncher =
            registerForActivityResult(new FilePickContract(), new FilePickCallback(this));
    public ViewPager2 pager;
    public TabLayout tabLayout;
    public FloatingActionButton ticketFab;
    public FloatingActionButton callFab;
    public SupportPagerAdapter pagerAdapter;
    public final Object eventSubscriber = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(UnreadCounts e) {
            updateBadges(e);
        }
    };

    public static void start(Context context) {
        var intent = new Intent(context, SupportActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, int page) {
        var intent = new Intent(context, SupportActivity.class)
                .putExtra("page", page);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        ((MaterialToolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new NavigationClickListener(this, 3));
        pager = findViewById(R.id.pager);
        pagerAdapter = new SupportPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // Scrolling can hide both buttons, so arriving on the tickets page shows the ticket button
        // again and re-evaluates the call button. Other pages change neither button.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Maps the position to a page id; with the default order, position 2 holds page 0.
                if (pagerAdapter.pageOrder[position] == 0) {
                    ticketFab.show();
                    onFlagsChanged();
                }
            }
        });
        tabLayout = findViewById(R.id.tabs);
        new TabLayoutMediator(tabLayout, pager, new TabConfigurator(this, 2)).attach();
        callFab = findViewById(R.id.fab_call);
        ticketFab = findViewById(R.id.fab_ticket);
        ticketFab.setOnClickListener(new TicketClickListener(this, 5));
        // Only a first creation routes the intent and starts the request; after a restore, only
        // the badges are refreshed.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
            updateBadges(AppRepository.instance().unreadCounts());
            RequestTask request = new SupportRequest();
            request.callback = new SupportInitListener(this);
            request.start();
        } else {
            updateBadges(AppRepository.instance().unreadCounts());
        }
        EventBus.get().register(eventSubscriber);
        FeatureFlags.instance().registerObserver(this);
    }

    /**
     * Converts a page id to its tab position and switches without animation. Ids that are not in
     * pageOrder are ignored.
     */
    public final void selectPage(int page) {
        var index = pagerAdapter.indexOfPage(page);
        if (index >= 0) {
            pager.setCurrentItem(index, false);
        }
    }

    public final void updateBadges(UnreadCounts e) {
        var pagerAdapter = this.pagerAdapter;

        // The tickets tab shows the count for type 1, and the messages tab shows the message
        // count. The tickets tab is used without a null check, while the messages tab is checked.
        var pageIndex = pagerAdapter.indexOfPage(0);
        var tab = tabLayout.getTabAt(pageIndex);
        var txtBadge = (BadgeView) tab.customView.findViewById(R.id.txt_badge);
        var badge = e != null ? NumberFormatter.format(UnreadCounts.toText(e.countForType(1))) : null;
        txtBadge.setText(badge);
        // A null event gives null text, and empty or null text hides the badge.
        txtBadge.setVisibility(TextUtils.isEmpty(badge) ? View.GONE : View.VISIBLE);

        pageIndex = this.pagerAdapter.indexOfPage(2);
        tab = tabLayout.getTabAt(pageIndex);
        if (tab != null) {
            txtBadge = (BadgeView) tab.customView.findViewById(R.id.txt_badge);
            badge = e != null ? NumberFormatter.format(UnreadCounts.toText(e.messageCount())) : null;
            txtBadge.setText(badge);
            txtBadge.setVisibility(TextUtils.isEmpty(badge) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onFlagsChanged() {
        Flag callFlag = FeatureFlags.instance().getFlag("call_center");
        // The call button appears only when the call_center flag exists and is enabled. The flag's
        // state value is parsed as JSON into CallCenterInfo. If parsing fails, info stays null,
        // but the button is still shown with that null info.
        var callEnabled = callFlag != null && callFlag.isEnabled();
        if (callEnabled) {
            CallCenterInfo info = null;
            var flag = FeatureFlags.instance().getFlag("call_center");
            if (flag != null) {
                try {
                    info = AppGson.gson.fromJson(flag.getStateValue(), CallCenterInfo.class);
                } catch (Exception ignored) {
                }
            }
            callFab.show();
            callFab.setOnClickListener(new CallClickListener(this, info, 2));
        } else {
            callFab.hide();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.get().unregister(eventSubscriber);
        FeatureFlags.instance().unregisterObserver(this);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Routes by the first path segment. tickets selects page 0, faq selects page 1 and
        // messages selects page 2. For example, tickets/42 selects the tickets tab and opens
        // thread 42 in TicketListActivity. Without a recognised segment, the page extra decides,
        // defaulting to page 0.
        var segments = parseSegments(intent);
        var handled = false;
        if (segments != null) {
            var type = segments.get(0);
            switch (type) {
                case "tickets":
                    handled = true;
                    selectPage(0);
                    // Catches both a missing second segment and one that is not a number, so a
                    // bare tickets link only selects the tab.
                    try {
                        var thread = segments.get(1);
                        var threadId = Integer.parseInt(thread);
                        startActivity(new Intent(this, TicketListActivity.class).putExtra("thread_id", threadId));
                    } catch (Exception ignore) {
                    }
                    break;
                case "faq":
                    handled = true;
                    selectPage(1);
                    break;
                case "messages":
                    handled = true;
                    selectPage(2);
                    break;
            }
        }
        if (!handled) {
            selectPage(intent.getIntExtra("page", DEFAULT_PAGE));
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutMetrics.applyInsets(this, findViewById(R.id.appBarLayout), !ThemeManager.instance().isDark(), false);
    }

    @Override
    public final void onScrollStopped() {
    }

    @Override
    public final void onScrolled(int dx, int dy) {
        // Only mostly vertical scrolls act. For example, dx 3 and dy 10 hide both buttons, while
        // dy -10 shows the ticket button and lets the flags decide the call button. A scroll with
        // dx equal to dy does nothing.
        if (Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0) {
                callFab.hide();
                ticketFab.hide();
            } else {
                ticketFab.show();
                onFlagsChanged();
            }
        }
    }

    /**
     * Creates fragments by page id and reports each page id as its item id, so getItemId and
     * containsItem stay consistent with pageOrder.
     */
    public static final class SupportPagerAdapter extends FragmentStateAdapter {

        public int[] pageOrder = {2, 1, 0};

        public SupportPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        /**
         * Linear search that returns the position holding a page id, or -1 when the id is absent
         * or pageOrder is null.
         */
        public final int indexOfPage(int page) {
            if (pageOrder != null) {
                for (var i = 0; i < pageOrder.length; i++) {
                    if (page == pageOrder[i]) {
                        return i;
                    }
                }
                return -1;
            }
            return -1;
        }

        @Override
        public final int getItemCount() {
            return pageOrder.length;
        }

        /**
         * ViewPager2 uses this together with getItemId to decide which fragments are still valid;
         * because item ids are page ids, any id in pageOrder counts.
         */
        @Override
        public final boolean containsItem(long itemId) {
            return indexOfPage((int) itemId) >= 0;
        }

        @Override
        public final Fragment createFragment(int position) {
            Fragment fragment = null;
            var page = pageOrder[position];
            switch (page) {
                case 1:
                    fragment = new FaqFragment();
                    break;
                case 2:
                    fragment = new MessagesFragment();
                    break;
                case 0:
                    fragment = new TicketsFragment();
                    Bundle args = new Bundle();
                    // The tickets page is always created with ticket_type 1.
                    args.putSerializable("ticket_type", 1);
                    fragment.setArguments(args);
                    break;
            }
            return fragment;
        }

        @Override
        public final long getItemId(int position) {
            return pageOrder[position];
        }
    }
}
