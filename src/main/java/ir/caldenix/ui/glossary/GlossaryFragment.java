/*
 * Builds the glossary home screen: toolbar with menu, search, review and progress cards, a sync
 * item, learning/learned/today buttons and a report button, each wired to a listener. While the
 * view exists, the fragment listens to ContentResolver for pending and active sync changes and
 * observes the view model's syncState. refreshSyncState chooses between two UI-thread runnables
 * depending on whether a connection is in progress, and drops the sync listener once none is. Y
 * removes that listener on teardown. buildStatusText composes the two-part styled status text.
 */
package ir.caldenix.ui.glossary;

import actions.CardClickListener;
import actions.SearchClickListener;
import actions.SyncItemClickListener;

import settings.LearnedClickListener;
import settings.LearningClickListener;
import settings.NavigationClickListener;
import settings.TodayClickListener;
import settings.ToolbarMenuListener;

import runnables.DelayedActionRunnable;

import callbacks.StatusUpdateRunnable;

import formatting.DurationFormatter;

import views.ViewVisibility;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.card.MaterialCardView;

import ir.caldenix.R;
import ir.caldenix.app.ScreenTracker;
import ir.caldenix.base.view.SettingSyncItemView;
import ir.caldenix.quiz.ui.LiveDataObserver;
import ir.caldenix.widget.CardButton;

import styling.ActivityThemer;

import sync.ConnectionState;

import theme.ThemeColors;

import viewmodel.GlossaryViewModel;

import vocab.ReportClickListener;
import vocab.SyncStatusListener;

public class GlossaryFragment extends Fragment {
    /**
     * Assigned in onAttach; theming, runOnUiThread, colour resolution and screen tracking below
     * all go through it, so they need the fragment attached first.
     */
    public FragmentActivity host;
    public GlossaryViewModel viewModel;
    public TextView statusText;
    public CardButton learningButton;
    public CardButton learnedButton;
    public CardButton todayButton;
    public Button reportButton;
    public MaterialCardView reviewCard;
    public MaterialCardView progressCard;
    public Toolbar toolbar;
    public SettingSyncItemView syncItem;
    /**
     * Handle returned by addStatusChangeListener; kept so both refreshSyncState and Y can
     * unregister it.
     */
    @Nullable
    public Object statusListener;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        host = l0();
    }

    @Nullable
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_glossary, container, false);
        // ViewModelProvider(this) scopes the view model to this fragment rather than to the host
        // activity.
        viewModel = new ViewModelProvider(this).get(GlossaryViewModel.class);
        toolbar = view.findViewById(R.id.toolbar);
        ActivityThemer.applyToolbar(host, toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 10));
        toolbar.inflateMenu(R.menu.menu_glossary);
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this, 6));

        ViewVisibility.set(view.findViewById(R.id.view_trial_card), false);

        View searchView = view.findViewById(R.id.btn_search);
        searchView.setOnClickListener(new SearchClickListener(this, 13));
        reviewCard = view.findViewById(R.id.card_review);
        progressCard = view.findViewById(R.id.card_progress);
        syncItem = view.findViewById(R.id.view_sync_item);
        syncItem.setOnClickListener(new SyncItemClickListener(this, 9));
        statusText = view.findViewById(R.id.text_status);
        learningButton = view.findViewById(R.id.btn_learning);
        learnedButton = view.findViewById(R.id.btn_learned);
        todayButton = view.findViewById(R.id.btn_today);
        learningButton.setOnClickListener(new LearningClickListener(this, 15));
        learnedButton.setOnClickListener(new LearnedClickListener(this, 13));
        todayButton.setOnClickListener(new TodayClickListener(this, 12));
        reportButton = view.findViewById(R.id.btn_report);
        reportButton.setOnClickListener(new ReportClickListener());
        // Both list buttons start disabled; nothing in this method enables them.
        learningButton.setEnabled(false);
        learnedButton.setEnabled(false);

        view.findViewById(2131362062).setOnClickListener(new CardClickListener(this, 13));

        // The mask ORs pending and active sync events. Registration must come before
        // refreshSyncState so that the call can remove this listener straight away when no
        // connection is in progress.
        statusListener = ContentResolver.addStatusChangeListener(
                ContentResolver.SYNC_OBSERVER_TYPE_PENDING | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE,
                new SyncStatusListener(0, this));
        refreshSyncState();
        // Observing with the view lifecycle owner stops updates when the view is destroyed, even
        // if the fragment instance lives on.
        viewModel.syncState.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 2));

        return view;
    }

    @Override
    public final void Y() {
        F = true;
        ContentResolver.removeStatusChangeListener(statusListener);
    }

    @Override
    public final void e0() {
        F = true;
        // Records the screen name "GlossaryFragment" each time e0 runs.
        ScreenTracker.track(host, "GlossaryFragment");
    }

    /**
     * While connecting, posts DelayedActionRunnable and keeps listening. Otherwise it unregisters
     * the listener and posts StatusUpdateRunnable. Going through runOnUiThread lets any thread
     * call it.
     */
    public final void refreshSyncState() {
        boolean isSyncing = ConnectionState.isConnecting();
        if (isSyncing) {
            host.runOnUiThread(new DelayedActionRunnable(this, 13));
            return;
        }
        if (statusListener != null) {
            ContentResolver.removeStatusChangeListener(statusListener);
        }
        host.runOnUiThread(new StatusUpdateRunnable(this, 13));
    }

    public final SpannableStringBuilder buildStatusText(int baseTextResId, int timeLeftSeconds) {
        SpannableStringBuilder builder = new SpannableStringBuilder(G(baseTextResId));
        builder.append("\n\n");
        // These two spans cover the base text and the "\n\n" separator, shrinking them to 65% and
        // using the hint colour. Being exclusive at both ends, they do not stretch over the time
        // text appended afterwards.
        builder.setSpan(new RelativeSizeSpan(0.65f), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ThemeColors.resolve(host,
                android.R.attr.textColorHint)), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Marks where the duration text starts, so the third span covers only that text.
        int length2 = builder.length();
        CharSequence timeText = DurationFormatter.format(timeLeftSeconds);
        builder.append(timeText);
        // A positive time left uses the link colour, so 90 seconds is highlighted. Zero or a
        // negative value uses the hint colour, matching the dimmed base text.
        int colorAttr = (timeLeftSeconds > 0) ? android.R.attr.textColorLink : android.R.attr.textColorHint;
        builder.setSpan(new ForegroundColorSpan(ThemeColors.resolve(host, colorAttr)),
                length2, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
