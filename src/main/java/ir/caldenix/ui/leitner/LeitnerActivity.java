/*
 * Hosts the Leitner screens and picks one of three fragments from an integer "page" extra: 0 for
 * home, 1 for the review list, 2 for the learned list. The static launch method is the entry
 * point. While a sync is running, it shows a progress dialog tied to a sync status observer
 * instead of starting anything. Otherwise it reads the "leitner" feature flag, which can swap
 * opening the home page for a notice. Both onCreate and later intents go through onNewIntent, and
 * onDestroy shuts down the shared text-to-speech holder.
 */
package ir.caldenix.ui.leitner;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.flagsmith.Flag;

import base.BaseFragmentActivity;

import config.LeitnerFlagConfig;

import app.feature.FeatureFlags;

import ir.caldenix.R;
import ir.caldenix.app.AppGson;

import screens.LeitnerHomeFragment;
import screens.SyncDialogListener;
import screens.SyncDialogShowListener;
import screens.SyncObserverRemover;
import screens.SyncWaitObserver;

import speech.TextToSpeechHolder;

import sync.SyncStatus;

import ui.Dialogs;
import ui.WindowUtils;

public class LeitnerActivity extends BaseFragmentActivity {

    private static final int DEFAULT_PAGE = 0;

    public Toolbar toolbar;

    public static void launch(final Context context, int page) {
        if (SyncStatus.isSyncing()) {
            // The dialog, context and page are handed to the waiting observer, so the requested
            // page is still known once the sync state changes.
            final androidx.appcompat.app.b_2 progressDialog = Dialogs.showProgressDialog(context, context.getString(R.string.your_profile_will_sync_shortly), false, SyncDialogListener.INSTANCE);
            final SyncStatusObserver observer = new SyncWaitObserver(progressDialog, context, page);
            // The observer listens for both pending and active sync changes. The returned handle
            // is what ContentResolver needs to unregister it, so it is passed to the dismiss
            // listener.
            final Object observerHandle = ContentResolver.addStatusChangeListener(
                    ContentResolver.SYNC_OBSERVER_TYPE_PENDING | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, observer);
            progressDialog.setOnShowListener(new SyncDialogShowListener(progressDialog, 0));
            progressDialog.setOnDismissListener(new SyncObserverRemover(observerHandle));
        } else {
            LeitnerFlagConfig flagLeitner = null;
            Flag flag = FeatureFlags.getInstance().getFlag("leitner");
            // A missing flag or a state value that fails to parse leaves flagLeitner null, which
            // lets the activity open normally.
            try {
                if (flag != null) {
                    flagLeitner = AppGson.gson.fromJson(flag.getStateValue(), LeitnerFlagConfig.class);
                }
            } catch (Exception ignored) {
            }
            // Only the default page can be blocked. For example, launch(context, 1) with the flag
            // disabled still starts the activity.
            if (page == DEFAULT_PAGE && flagLeitner != null && !flagLeitner.isEnabled())
                Dialogs.showNotice(context, flagLeitner.getNotice());
            else
                context.startActivity(new Intent(context, LeitnerActivity.class)
                        .putExtra("page", page));
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_leitner;
    }

    @Override
    public final int getContainerId() {
        return R.id.fragment_content;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);
        getSupportActionBar().m(true);
        // After a restore, the fragment already shown is kept. Routing only runs on a fresh start
        // or when no fragment survived.
        if (savedInstanceState == null || getCurrentFragment() == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Locking the holder class keeps the readiness check, the shutdown and the clearing of
        // both fields as one step against any other code that locks it.
        synchronized (TextToSpeechHolder.class) {
            if (TextToSpeechHolder.isReady()) {
                try {
                    TextToSpeechHolder.textToSpeech.shutdown();
                    TextToSpeechHolder.textToSpeech = null;
                    TextToSpeechHolder.listener = null;
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra falls back to 0, the home page, and values other than 0 to 2 change
        // nothing.
        int page = intent.getIntExtra("page", DEFAULT_PAGE);
        switch (page) {
            case 2:    // Finished vocabs
                // The check is on the class only. A learned-list request arriving while a review
                // list is showing keeps the current list.
                if (!(getCurrentFragment() instanceof VocabListFragment)) {
                    Fragment fragment = new VocabListFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("vocab_list", VocabListFragment.VocabListType.LEARNED);
                    fragment.setArguments(args);
                    showFragment(fragment);
                }
                break;
            case 1:     // Review vocabs
                if (!(getCurrentFragment() instanceof VocabListFragment)) {
                    Fragment fragment = new VocabListFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("vocab_list", VocabListFragment.VocabListType.TRAINING);
                    fragment.setArguments(args);
                    showFragment(fragment);
                }
                break;
            case 0:
                if (!(getCurrentFragment() instanceof LeitnerHomeFragment))
                    showFragment(new LeitnerHomeFragment());
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate so the app bar view exists when the window insets are applied to it.
        WindowUtils.applyInsets(this, findViewById(R.id.appbar), false, false);
    }
}
