/*
 * Hosts the ticket screens in R.id.container. A thread_id extra above 1 opens that thread in a
 * ThreadFragment; otherwise the new-ticket form opens. Pressing back on a thread when K() returns
 * 0 replaces it with the new-ticket form instead of leaving.
 */
package ir.caldenix.app;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import util.ScreenUtils;
import app.ui2.FragmentHostActivity;
import ir.caldenix.core.ThreadFragment;
import ir.caldenix.core.NewTicketFragment;

public class TicketActivity extends FragmentHostActivity {

    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // Only a ThreadFragment with K() at 0 gets special handling; every other case uses the
        // default back behavior.
        if (currentFragment instanceof ThreadFragment &&
            getSupportFragmentManager().K() == 0) {
            this.fragmentManager.b0();
            new d.o.a.a(this.fragmentManager).
                j(R.id.container,
                        new NewTicketFragment()).
                e();
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        toolbar = findViewById(R.id.toolbar);
        n(toolbar);
        k().m(true);
        ScreenUtils.setupToolbar(this, toolbar);

        // A missing extra reads as 0. Values 0 and 1 both open the new-ticket form, while 7 opens
        // thread 7.
        int id = getIntent().getIntExtra("thread_id", 0);
        if (id > 1) {
            Fragment fragment = new ThreadFragment();
            Bundle args = new Bundle();
            args.putInt("thread_id", id);
            fragment.setArguments(args);
            // The fragment receives the same thread_id through its arguments.
            showFragment(fragment, false);
        } else {
            showFragment(new NewTicketFragment(), false);
        }
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }
}
