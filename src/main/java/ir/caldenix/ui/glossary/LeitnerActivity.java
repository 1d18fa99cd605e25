/*
 * Hosts the Leitner review screens behind a chain of checks in canAccess: the "glossary" flag, the
 * flag state's Leitner switch, login, and whether a connection is in progress. When a sync check
 * fails, the sync settings page opens with a hint instead. launchAtPage carries a page number,
 * which onNewIntent maps to the home fragment or to one of three vocabulary lists. Study time is
 * saved the same way as in GlossaryActivity, and only when the "streak" flag was enabled at
 * creation.
 */
package ir.caldenix.ui.glossary;

import settings.SyncSettingsFragment;

import coroutines.CoroutineBuilders;
import coroutines.CoroutineDispatchers;

import streak.SaveLeitnerStudyTimeAction;
import streak.StudyTimeViewModel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.flagsmith.Flag;

import dialogs.NoticeDialog;

import flags.FlagManager;

import ir.caldenix.R;
import ir.caldenix.data.AccountManager;
import ir.caldenix.ui.PageAppearance;
import ir.caldenix.ui.SettingsActivity;

import java.util.concurrent.TimeUnit;

import config.GlossaryFlagState;

import app.ui2.FragmentHostActivity;

import scopes.ViewModelScopes;

import styling.ActivityThemer;

import sync.ConnectionState;

import vocab.LeitnerHomeFragment;

public class LeitnerActivity extends FragmentHostActivity {
    /**
     * Set in onCreate and installed as the support action bar with the up arrow shown.
     */
    @Nullable
    public Toolbar toolbar;
    public StudyTimeViewModel streakViewModel;

    /**
     * Returns true only when every check passes. It can also show UI: a notice dialog when the
     * state switches Leitner off, or the sync settings page. An unreadable flag state skips the
     * Leitner check.
     */
    public static boolean canAccess(Context context) {
        Flag flag = FlagManager.getInstance().getFlag("glossary");
        if (flag == null || !flag.isEnabled()) {
            return false;
        }
        Object glossaryState = GlossaryActivity.GetGlossaryState();
        if (glossaryState != null) {
            GlossaryFlagState state = (GlossaryFlagState) glossaryState;
            if (!state.isLeitnerEnabled()) {
                NoticeDialog.show(context, state.getMessage());
                return false;
            }
        }
        // Login is checked first, so a logged-out user gets the login hint even while connecting.
        // At most one hint is set.
        CharSequence hint = null;
        if (!AccountManager.getInstance().isLoggedIn()) {
            hint = context.getText(R.string.login_required_for_sync);
        } else if (ConnectionState.isConnecting()) {
            hint = context.getText(R.string.go_to_sync);
        }
        if (hint != null) {
            Bundle args = new Bundle();
            args.putCharSequence("hint", hint);
            args.putBoolean("run_sync", true);
            // Sync settings open with the hint and run_sync=true, and the Leitner screen is not
            // started.
            SettingsActivity.open(context, PageAppearance.Style.SECONDARY,
                    context.getText(R.string.settings_action_vocabulary), SyncSettingsFragment.class, args);
            return false;
        }
        return true;
    }

    public static void launchAtPage(Context context, int page) {
        if (!canAccess(context)) {
            return;
        }
        Intent intent = new Intent(context, LeitnerActivity.class).putExtra("page", page);
        context.startActivity(intent);
    }

    @Override
    public final int getContainerId() {
        return 2131361931;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity;
    }

    @Override
    public final void onTimeSpent(long durationMs) {
        StudyTimeViewModel viewModel = streakViewModel;
        if (viewModel != null) {
            // Truncates like GlossaryActivity: 2500 ms saves 2 seconds.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs);
            // Differs from GlossaryActivity only in using SaveLeitnerStudyTimeAction.
            CoroutineBuilders.launch(ViewModelScopes.of(viewModel), CoroutineDispatchers.background, null,
                    new SaveLeitnerStudyTimeAction(viewModel, seconds, null), 2);
        }
    }

    public final void showVocabList(VocabListFragment.VocabList list) {
        // Any current VocabListFragment blocks the call, whichever list is asked for. For example,
        // with LEARNING showing, page 2 leaves LEARNING on screen.
        if (currentFragment() instanceof VocabListFragment) {
            return;
        }
        Fragment fragment = new VocabListFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("vocab_list", list);
        fragment.setArguments(extras);
        showFragment(fragment, null, true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Flag flag = FlagManager.getInstance().getFlag("streak");
        if (flag != null && flag.isEnabled()) {
            streakViewModel = new ViewModelProvider(this).get(StudyTimeViewModel.class);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // As in GlossaryActivity, the intent is replayed only when there is no saved state or no
        // restored fragment.
        if (savedInstanceState == null || currentFragment() == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Page 0, the default, shows the home fragment; 1 shows LEARNING, 2 LEARNED and 3 TODAY;
        // any other value changes nothing.
        int page = intent.getIntExtra("page", 0);
        if (page != 0) {
            if (page != 1) {
                if (page != 2) {
                    if (page == 3) {
                        showVocabList(VocabListFragment.VocabList.TODAY);
                    }
                } else {
                    showVocabList(VocabListFragment.VocabList.LEARNED);
                }
            } else {
                showVocabList(VocabListFragment.VocabList.LEARNING);
            }
        } else if (!(currentFragment() instanceof LeitnerHomeFragment)) {
            showFragment(new LeitnerHomeFragment(), null, true);
        }
    }

    @Override
    public final void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActivityThemer.setLightStatusBar(this, false);
    }
}
