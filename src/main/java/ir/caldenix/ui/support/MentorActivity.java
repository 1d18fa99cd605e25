/*
 * Hosts the mentor section in one fragment container, with HomeFragment as the root page. A deep
 * link whose first two path segments are mentor and tickets, or a page extra of 1, shows home and
 * then opens TicketListActivity on top. A page extra of 0, or no extra at all, just shows home.
 * When the back stack is empty and another fragment is showing, a back press returns to home
 * instead of leaving.
 */
package ir.caldenix.ui.support;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import ir.caldenix.R;
import ir.caldenix.app.ThemeManager;

import mj.HomeFragment;

import app.ui2.FragmentHostActivity;
import wi.SegmentedActivity;

import xi.LayoutMetrics;

public class MentorActivity extends FragmentHostActivity {

    public static final int DEFAULT_PAGE = 0;

    public Toolbar toolbar;

    public static void start(Context context) {
        var intent = new Intent(context, MentorActivity.class);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_toolbar;
    }

    @Override
    public final int getContainerId() {
        return R.id.activity_container;
    }

    /**
     * Clears the back stack, then replaces the fragment only when home is not already showing, so
     * repeated calls do not recreate it.
     */
    public final void showHome() {
        clearBackStack();
        if (!(currentFragment() instanceof HomeFragment)) {
            showFragment(new HomeFragment(), false);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back leaves the activity only from home or when there are back-stack entries to pop;
        // otherwise it goes to home.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && !(currentFragment() instanceof HomeFragment)) {
            showHome();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        var appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // Elevation can only be set from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setElevation(0f);
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mentor);
        getDelegate().setSupportActionBar(toolbar);
        getSupportActionBar().n(true);
        // Routing runs on a fresh start, or after a restore when no fragment came back, so a
        // restored page is not replaced.
        if (savedInstanceState == null || currentFragment() == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        var handled = false;
        var segments = SegmentedActivity.parseSegments(intent);
        // At least two segments are needed; a single segment falls through to the page extra.
        if (segments != null && segments.size() > 1) {
            var domain = segments.get(0);
            switch (domain) {
                case "mentor":
                    var type = segments.get(1);
                    switch (type) {
                        case "tickets":
                            handled = true;
                            showHome();
                            TicketListActivity.start(this, null);
                            break;
                    }
                    break;
            }
        }
        if (!handled) {
            // Page values other than 0 and 1 leave the container as it is.
            var page = intent.getIntExtra("page", DEFAULT_PAGE);
            switch (page) {
                case 0:
                    showHome();
                    break;
                case 1:
                    showHome();
                    TicketListActivity.start(this, null);
                    break;
            }
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Applies window insets to the app bar once the views exist, passing true when the theme
        // is not dark.
        LayoutMetrics.applyInsets(this, findViewById(R.id.appBarLayout), !ThemeManager.instance().isDark(), false);
    }
}
