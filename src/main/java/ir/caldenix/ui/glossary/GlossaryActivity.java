/*
 * Opens the glossary screen only when the remote "glossary" feature flag exists and is enabled,
 * and when the JSON state parsed from that flag does not switch the glossary off. When the state
 * switches it off, a notice with the state's message is shown instead. The launch helpers put
 * extras on the intent. onCreate and onNewIntent then read those extras and show either the word
 * list or one word's detail. Time spent on the screen is saved through a study-time view model,
 * which exists only when the "streak" flag was enabled at creation.
 */
package ir.caldenix.ui.glossary;

import coroutines.CoroutineBuilders;
import coroutines.CoroutineDispatchers;

import streak.SaveStudyTimeAction;
import streak.StudyTimeViewModel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.flagsmith.Flag;

import dialogs.NoticeDialog;

import flags.FlagManager;

import ir.caldenix.app.AppGson;

import java.util.concurrent.TimeUnit;

import config.GlossaryFlagState;

import app.ui2.FragmentHostActivity;

import scopes.ViewModelScopes;

import vocab.GlossaryListFragment;
import vocab.WordDetailFragment;

public class GlossaryActivity extends FragmentHostActivity {

    /**
     * Stays null unless the "streak" flag was enabled when onCreate ran; onTimeSpent then saves
     * nothing.
     */
    public StudyTimeViewModel streakViewModel;

    // Parsed state of the "glossary" flag; null when the flag is missing or its value can't be parsed
    @Nullable
    static Object GetGlossaryState() {
        Flag flag = FlagManager.getInstance().getFlag("glossary");
        if (flag == null) {
            return null;
        }
        try {
            // The flag's state value is read as JSON into GlossaryFlagState. Any parse error gives
            // null, the same as a missing flag, and the launch methods then skip the state check
            // and open the screen.
            return AppGson.gson.fromJson(flag.getStateValue(), GlossaryFlagState.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Does nothing when the flag is missing or disabled. A readable state with the glossary
     * switched off shows its message and starts nothing.
     */
    public static void launch(Context context) {
        Flag flag = FlagManager.getInstance().getFlag("glossary");
        if (flag == null || !flag.isEnabled()) {
            return;
        }
        Object glossaryState = GetGlossaryState();
        if (glossaryState != null) {
            GlossaryFlagState state = (GlossaryFlagState) glossaryState;
            if (!state.isGlossaryEnabled()) {
                NoticeDialog.show(context, state.getMessage());
                return;
            }
        }
        // No "word" extra is set, so onNewIntent takes the list branch and passes this keyboard
        // flag to the list.
        Intent intent = new Intent(context, GlossaryActivity.class).putExtra("open_keyboard", true);
        context.startActivity(intent);
    }

    /**
     * Uses the same gating as launch. An empty or null word still reaches onNewIntent, which then
     * shows the list with the keyboard flag false.
     */
    public static void launchWithWord(Context context, String word, int group) {
        Flag flag = FlagManager.getInstance().getFlag("glossary");
        if (flag == null || !flag.isEnabled()) {
            return;
        }
        Object glossaryState = GetGlossaryState();
        if (glossaryState != null) {
            GlossaryFlagState state = (GlossaryFlagState) glossaryState;
            if (!state.isGlossaryEnabled()) {
                NoticeDialog.show(context, state.getMessage());
                return;
            }
        }
        Intent intent = new Intent(context, GlossaryActivity.class).putExtra("word", word).putExtra("group", group);
        context.startActivity(intent);
    }

    @Override
    public final void onTimeSpent(long durationMs) {
        StudyTimeViewModel viewModel = streakViewModel;
        if (viewModel != null) {
            // toSeconds truncates, so 1999 ms saves 1 second and anything under 1000 ms saves 0.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs);
            CoroutineBuilders.launch(ViewModelScopes.of(viewModel), CoroutineDispatchers.background, null,
                    new SaveStudyTimeAction(viewModel, seconds, null), 2);
        }
    }

    public final void showGlossaryList(boolean forceKeyboard) {
        // The back stack is cleared first so the list becomes the base screen. If a list is
        // already current it is kept, and the new keyboard argument is not applied.
        clearBackStack();
        if (currentFragment() instanceof GlossaryListFragment) {
            return;
        }
        GlossaryListFragment fragment = new GlossaryListFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("open_keyboard", forceKeyboard);
        fragment.setArguments(arguments);
        showFragment(fragment, null, false);
    }

    public final void showWordDetail(int groupId, String word) {
        Bundle bundle = new Bundle();
        bundle.putString("word", word);
        bundle.putInt("group", groupId);
        Fragment fragment = new WordDetailFragment();
        fragment.setArguments(bundle);
        // The back stack is not cleared here, so each call shows a new detail fragment, even for
        // the same word.
        showFragment(fragment, null, true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Flag flag = FlagManager.getInstance().getFlag("streak");
        if (flag != null && flag.isEnabled()) {
            streakViewModel = new ViewModelProvider(this).get(StudyTimeViewModel.class);
        }
        // Intent extras are routed only on first creation or when the restore left no fragment;
        // otherwise the restored fragment stays and the launch intent is not replayed.
        if (savedInstanceState == null || currentFragment() == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String word = intent.getStringExtra("word");
        // isEmpty treats null and "" alike. The group falls back to 0 when the extra is absent.
        if (TextUtils.isEmpty(word)) {
            boolean forceKeyboard = intent.getBooleanExtra("open_keyboard", false);
            showGlossaryList(forceKeyboard);
        } else {
            int group = intent.getIntExtra("group", 0);
            showWordDetail(group, word);
        }
    }
}
