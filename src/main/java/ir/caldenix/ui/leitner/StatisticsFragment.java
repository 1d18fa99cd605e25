/*
 * Shows how many Leitner words are learned, due for review and in total, with rows that open the
 * matching LeitnerActivity list pages. Views are looked up and wired once in onCreateView, and
 * both count rows start hidden. Each onResume queries the database again and reveals a row only
 * when its count is above zero, so the numbers refresh whenever the fragment returns to the
 * foreground.
 */
package ir.caldenix.ui.leitner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dictionary.LeitnerBox;
import entities.LeitnerVocab;

import ir.caldenix.R;
import ir.caldenix.data.DatabaseHelper;

import java.sql.SQLException;

import app.locale.TextFormatter;

import ui.WindowUtils;

import util.UiUtils;

public class StatisticsFragment extends Fragment {

    private static final int DEFAULT_COUNT = 0;

    public FragmentActivity activity;
    public Toolbar toolbar;
    public TextView reviewCountText;
    public TextView learnedCountText;
    public TextView totalCountText;
    public View reviewContainer;
    public View learnedContainer;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The activity is cached at attach time. onCreateView runs after onAttach, so the toolbar
        // setup and click handlers can rely on it.
        activity = requireActivity();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        WindowUtils.setupToolbar(activity, toolbar);
        toolbar.setNavigationOnClickListener(v -> activity.finish());
        reviewCountText = view.findViewById(R.id.item_review_text);
        learnedCountText = view.findViewById(R.id.item_learned_text);
        totalCountText = view.findViewById(R.id.item_total_text);
        reviewContainer = view.findViewById(R.id.item_review_container);
        // Page 1 is the review list and page 2 the learned list, as routed in
        // LeitnerActivity.onNewIntent.
        reviewContainer.setOnClickListener(v -> LeitnerActivity.launch(activity, 1));
        learnedContainer = view.findViewById(R.id.item_learned_container);
        learnedContainer.setOnClickListener(v -> LeitnerActivity.launch(activity, 2));
        view.findViewById(R.id.important_words_board_button)
                .setOnClickListener(v -> LeitnerActivity.launch(activity, 1));
        // Both rows stay hidden until onResume has real counts, so a row with nothing to list
        // never flashes on screen.
        UiUtils.setVisible(learnedContainer, false);
        UiUtils.setVisible(reviewContainer, false);
        view.findViewById(R.id.statistics_bottomRe_back_button)
                .setOnClickListener(v -> activity.finish());
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        DatabaseHelper database = DatabaseHelper.getInstance();
        int learnedVocabsCount = DEFAULT_COUNT;
        try {
            // Counts LeitnerVocab rows in the learned box whose deleted_at is null, narrowing the
            // long result to int. If the query throws SQLException, the count stays 0: the row is
            // hidden and its text shows 0.
            learnedVocabsCount = (int) database.ormHelper.getDao(LeitnerVocab.class).queryBuilder().where()
                    .eq("box", LeitnerBox.LEARNED).and()
                    .isNull("deleted_at").countOf();
        } catch (SQLException ignored) {
        }
        UiUtils.setVisible(learnedContainer, learnedVocabsCount > DEFAULT_COUNT);
        learnedCountText.setText(UiUtils.formatNumber(learnedVocabsCount));
        // The review count uses the same rule, so a count of 0 hides the review row.
        int reviewVocabsCount = database.getReviewCount();
        UiUtils.setVisible(reviewContainer, reviewVocabsCount > DEFAULT_COUNT);
        reviewCountText.setText(UiUtils.formatNumber(reviewVocabsCount));
        int totalCount = database.getTotalCount();
        // The total is placed into the string resource first, and the finished text then goes
        // through TextFormatter.
        totalCountText.setText(TextFormatter.format(getString(R.string.numeric_total_key_words, totalCount)));
    }
}
