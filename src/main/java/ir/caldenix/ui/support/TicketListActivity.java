/*
 * Shows a single TicketThreadFragment, chosen in one of two ways. A positive thread id from the
 * intent extra or from the deep-link path opens that thread. Otherwise a general thread opens,
 * with arguments carrying a reference string when one is given. threadId decides the scope:
 * positive values use THREAD and all others use MENTOR. The scope selects the stored thread state
 * and which feature trait is set at creation. When feature flags change, the toolbar title and
 * menu are updated from the scope's state. If the store reports the call center info as new, the
 * activity opens it and marks it seen.
 */
package ir.caldenix.ui.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import ei.ThreadStore;
import app.feature.FeatureFlags;
import ei.Scope;

import fi.CallCenterInfo;
import fi.TicketsState;

import ir.caldenix.R;
import ir.caldenix.ui.ThemedActivity;

import java.util.List;

import mj.MentorMenuListener;
import mj.TicketThreadFragment;

import wi.SegmentedActivity;

import xi.CallCenterLauncher;

public class TicketListActivity extends ThemedActivity implements FeatureFlags.FeatureFlagListener {

    public static final int DEFAULT_PAGE = 0;

    public int threadId;

    /**
     * Always sets the mentor title; the reference extra is added only when it is not null.
     */
    public static void start(Context context, String reference) {
        Intent intent = new Intent(context, TicketListActivity.class)
                .putExtra("title", context.getString(R.string.mentor));
        if (reference != null) {
            intent.putExtra("reference", reference);
        }
        context.startActivity(intent);
    }

    @Override
    public final Style getStyle() {
        return Style.SURFACE;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the intent sets threadId before getScope is used. After a restore,
        // threadId comes from saved state, and onNewIntent is not called, so no second fragment is
        // added.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
            // The seen flag for the current scope's store is reset only on first creation.
            ThreadStore.forKey(getScope().key).seen = false;
        } else {
            threadId = savedInstanceState.getInt("thread_id", DEFAULT_PAGE);
        }
        // Records a visit as a feature-flag trait, using the mentor trait name for MENTOR scope
        // and the ticketing trait name for THREAD scope.
        FeatureFlags
                .instance()
                .setTrait(getScope().equals(Scope.MENTOR) ? "feature_mentor_seen" : "feature_ticketing_seen",
                        String.valueOf(true));
        FeatureFlags.instance().registerObserver(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        FeatureFlags.instance().unregisterObserver(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity rebuilds the same scope.
        outState.putInt("thread_id", threadId);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("title")) {
            setTitle(intent.getStringExtra("title"));
        }
        // Starts from the extra, then lets a numeric second path segment override it; for example,
        // a path whose second segment is 17 gives 17. A missing or non-numeric segment keeps the
        // extra's value.
        threadId = intent.getIntExtra("thread_id", DEFAULT_PAGE);
        List<String> segments = SegmentedActivity.parseSegments(intent);
        if (segments != null) {
            try {
                threadId = Integer.parseInt(segments.get(1));
            } catch (Exception ignore) {
            }
        }
        if (threadId > 0) {
            if (threadId <= 0) {
                throw new AssertionError("The thread_id parameter should be > 0 ");
            }
            Fragment fragment = new TicketThreadFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("thread_id", threadId);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .j(R.id.activity_container, fragment)
                    .f();
        } else {
            String reference = intent.getStringExtra("reference");
            Fragment fragment = new TicketThreadFragment();
            // Without a reference, the fragment gets no arguments.
            if (!TextUtils.isEmpty(reference)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("reference", reference);
                fragment.setArguments(bundle);
            }
            getSupportFragmentManager().beginTransaction().j(R.id.activity_container, fragment).f();
        }
    }

    @Override
    public final void onFlagsChanged() {
        // Reads the current scope's state. When there is no state or no call center info, the menu
        // action is hidden if it exists.
        Scope<TicketsState> scope = getScope();
        TicketsState state = scope.getState();
        MenuItem action = toolbar.getMenu().findItem(R.id.action_term_of_use);
        if (state != null && state.getCallCenter() != null) {
            // Only the general view takes its title from state; a thread keeps the title set from
            // the intent.
            if (threadId <= 0) {
                toolbar.setTitle(state.getTitle());
            }
            // The menu is inflated only once; later calls just make the existing action visible
            // again.
            if (action == null) {
                toolbar.p(R.menu.mentor_menu);
                toolbar.setOnMenuItemClickListener(new MentorMenuListener(this, state));
            } else {
                action.setVisible(true);
            }
            // Opens the call center info when the store reports this id and version as new for the
            // scope key. Failures while opening are swallowed so flag handling continues.
            if (ThreadStore.isNew(getScope().key, state.getCallCenter(), state.getVersion())) {
                try {
                    acceptTerms(this, state.getCallCenter());
                } catch (Exception ignore) {
                }
            }
        } else {
            if (action != null) {
                action.setVisible(false);
            }
        }
    }

    /**
     * Opens the call center for the given info and records its id as seen under the current
     * scope's key. Null info does nothing.
     */
    public final void acceptTerms(Context context, CallCenterInfo info) {
        if (info != null) {
            CallCenterLauncher.openCallCenter(context, info);
            ThreadStore.forKey(getScope().key).markSeen(info.getId());
        }
    }

    /**
     * A positive threadId selects THREAD and anything else selects MENTOR, so threadId must be set
     * before this is called.
     */
    public final Scope<TicketsState> getScope() {
        return threadId > 0 ? Scope.THREAD : Scope.MENTOR;
    }
}
