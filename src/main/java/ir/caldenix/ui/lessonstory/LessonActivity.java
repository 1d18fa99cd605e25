/*
 * Hosts one lesson: it resolves the lesson from intent extras or a deep link, shows a stories list
 * for it, and adds quiz, grammar and result fragments through the LessonCallbacks methods. Study
 * time is summed over each resume-to-pause interval, and when a "streak" flag is enabled it is
 * recorded in the background through a StreakViewModel. Back presses go first to any fragment that
 * implements BackHandler, and quiz screens are closed with a circular reveal when their arguments
 * carry reveal settings. On destroy the lesson's cached temporary files are deleted.
 */
package ir.caldenix.ui.lessonstory;

import coroutines.CoroutineLauncher;

import app.ui2.RootActivity;

import navigation.BackHandler;

import lessonquiz.AnimationLearningFragment;
import lessonquiz.BlankMultiChoiceFragment;
import lessonquiz.BlankSortMultiChoiceFragment;
import lessonquiz.ConversationFragment;
import lessonquiz.ConversationPracticeFragment;
import lessonquiz.GrammarFragment;
import lessonquiz.HybridFragment;
import lessonquiz.LessonCallbacks;
import lessonquiz.MainStoriesFragment;
import lessonquiz.MultiChoiceFragment;
import lessonquiz.QuizFragment;
import lessonquiz.ResultFragment;
import lessonquiz.ShortStoryFragment;
import lessonquiz.SpeakingFragment;
import lessonquiz.SpeakingSentenceFragment;
import lessonquiz.StoriesFragment;
import lessonquiz.StreakObserver;
import lessonquiz.VocabularyFragment;
import lessonquiz.WritingFragment;

import dispatchers.AppDispatchers;

import streak.RecordStudyTimeTask;
import streak.StreakViewModel;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.I_2;
import androidx.fragment.app.a_2;
import androidx.lifecycle.ViewModelProvider;

import com.flagsmith.Flag;

import config.AppConfig;

import interpolators.SmoothInterpolator;

import ir.caldenix.R;
import ir.caldenix.app.RatingPrompt;
import ir.caldenix.data.AppHolder;
import ir.caldenix.data.LessonCache;
import ir.caldenix.data.model.lesson.ItemType;
import ir.caldenix.data.model.lesson.Lesson;
import ir.caldenix.data.model.lesson.LessonItem;
import ir.caldenix.data.model.lesson.LessonStep;
import ir.caldenix.data.model.lesson.LessonType;

import res.ResourceLoader;

import reveal.RevealAnimations;
import reveal.RevealEndListener;
import reveal.RevealSettings;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LessonActivity extends RootActivity implements LessonCallbacks {
    public static final int INITIAL_STATE = 0;
    /**
     * Current lesson
     */
    public Lesson lesson;
    /**
     * Maintain the total study time
     */
    public long studyMillis = 0;
    /**
     * Maintain for comparing at stopped time
     */
    public long resumedAtMillis = 0;
    /**
     * This stays null unless the streak flag is enabled in onCreate, and logStudyTime does nothing
     * while it is null.
     */
    public StreakViewModel streakViewModel ;
    public int pendingIndex = -1;
    /**
     * This blocks a second reveal from starting while one runs; it is cleared only in the
     * animation's finish callback.
     */
    public boolean isRevealing = false;
    /**
     * This is captured once in onCreate, while most other code calls F() again each time.
     */
    public I_2 fragmentManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The streak state observer is registered only when the flag exists and is enabled.
        Flag flag =  AppConfig.Holder.INSTANCE.getFlag("streak");
        if (flag != null && flag.isEnabled()) {
            ViewModelProvider vmp = new ViewModelProvider(this);
            streakViewModel = vmp.get(StreakViewModel.class);
            streakViewModel.streakState.e(this, new StreakObserver(this));
        }
        fragmentManager = F();
        // When the activity is recreated, only the lesson is looked up again from the saved id,
        // and onNewIntent is skipped, so no new stories screen is added.
        if (savedInstanceState != null) {
            final int id = savedInstanceState.getInt("lesson_id", 0);
            lesson = AppHolder.Holder.INSTANCE.find(id);
        }
        else if (getCurrentFragment()==null)
            onNewIntent(getIntent());
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumedAtMillis = System.currentTimeMillis();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Each foreground interval is added, for example a resume at 10,000 ms and a pause at
        // 70,000 ms add 60,000 ms. Once the total passes 180,000 ms, every later pause sets the
        // rating prompt status again.
        studyMillis += System.currentTimeMillis() - resumedAtMillis;
        // more than three minutes of study in total
        if (studyMillis > 180000L)
        RatingPrompt.Companion.getInstance().setStatus(RatingPrompt.Status.NEEDED);

    }
    @Override
    public final void logStudyTime(long studyMillis) {
        if (streakViewModel != null) {
        final StreakViewModel vm = streakViewModel;
        // The parameter shadows the field; milliseconds are cut down to whole seconds, so 90,500
        // ms is recorded as 90 s, in the view model's scope on the background dispatcher.
        final long durationSec = TimeUnit.MILLISECONDS.toSeconds(studyMillis);
        CoroutineLauncher.launch(CoroutineLauncher.scopeOf(vm), AppDispatchers.BACKGROUND,
                null, new RecordStudyTimeTask(vm, durationSec, null), 2);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (lesson != null) {
            LessonCache cache = LessonCache.of(lesson.getId());
            ArrayList files = cache.tempFiles;
            if (files != null) {
                // The loop walks backwards so that removing index i leaves the unvisited lower
                // indices in place; files that fail to delete, or throw, stay in the list.
                for (int i = files.size() - 1; i >= 0; i--) {
                    try {
                        if (((File) cache.tempFiles.get(i)).delete()) {
                            cache.tempFiles.remove(i);
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the lesson id is saved, and onCreate looks the lesson up again from it.
        super.onSaveInstanceState(outState);
        if (lesson != null)
        outState.putInt("lesson_id", lesson.getId());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        final int lessonId, itemId;
        {
            int id = intent.getIntExtra("lesson_id", 0);
            int item = intent.getIntExtra("item_id", 0);
            // A deep link overrides the extras: its second segment becomes the lesson id and the
            // item id is reset to 0. If that segment is missing or not a number, the exception is
            // swallowed and the extras values stand.
            List<String> segments = getDeepLinkSegments(intent);
            if (segments != null) {
                try {
                    id = Integer.parseInt(segments.get(1));
                    item = 0;
                } catch (Exception e) { /* NOP */ }
            }
            lessonId = id;
            itemId = item;
        }
        // A non-positive id and an id with no stored lesson both throw instead of showing an empty
        // screen.
        if (lessonId <= 0)
            throw new IllegalArgumentException("lesson id is " + lessonId);
        AppHolder appHolder = AppHolder.Holder.INSTANCE;
        lesson = appHolder.find(lessonId);
        if (lesson == null)
            throw new IllegalArgumentException("Lesson is null!");

        // A query failure leaves the count at 0, and this is treated like a lesson with no steps:
        // the activity finishes and the lesson's cache is cleared.
        long count = 0L;
        try {
            count = appHolder.dbHelper.getDao(LessonStep.class).queryBuilder().orderBy("order", true).where()
                    .eq("lesson_id", lesson.getId()).countOf();
        } catch (SQLException e) { /* NOP */ }
        if (count == 0) {
            finish();
            LessonCache.of(lesson.getId()).clear();
            return;
        }

        // A positive item id opens a GrammarFragment with the lesson's first Grammar step, which
        // is null if none exists or the query fails; otherwise the stories list is shown.
        if (itemId > 0) {
            LessonStep step = null;
            try {
                step = (LessonStep) AppHolder.Holder.INSTANCE.dbHelper.getDao(LessonStep.class)
                        .queryBuilder().where().eq("lesson_id", lesson.getId()).and().eq("type", ItemType.Grammar).queryForFirst();
            } catch (SQLException e) { /* NOP */ }
            showFragmentWithTransition(GrammarFragment.newInstance(step, itemId), null, true, new View[0]);
        } else {
            showStories();
        }
    }

    @Override
    public final void showScoreResult(LessonItem item, int questionCount, int correctAnswers) {
        ResultFragment fragment = new ResultFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("item_id", item.getId());
        arguments.putInt("question_count", questionCount);
        arguments.putInt("correct_answer_count", correctAnswers);
        // Result type 0 is shared with showAnswersResult, while showMessageResult uses 1.
        arguments.putInt("result_type", 0);
        fragment.s0(arguments);
        // The window stops taking touches before the fragment is added; nothing in this class
        // clears that flag again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        addFragment(fragment, null, true);
    }

    @Override
    public final void onBackPressed() {
        Fragment top = getCurrentFragment();
        // A BackHandler that returns true consumes the press, and nothing else runs.
        if (top instanceof BackHandler) {
            if (((BackHandler) top).handleBack()) return;
        }
        // When a ResultFragment is on top, F().R() runs, and the top fragment is read again
        // afterwards instead of reusing the earlier value.
        if (getCurrentFragment() instanceof ResultFragment) {
            F().R();
        }
        top = getCurrentFragment();
        // A GrammarFragment on top while fragmentManager.E() returns 0 rebuilds the stories screen
        // instead of the default back action.
        if (top instanceof GrammarFragment) {
            if (fragmentManager.E() == 0) {
                showStories();
                return;
            }
        }
        final I_2 fm = F();

        if (top instanceof QuizFragment) {
            final QuizFragment quizFragment = (QuizFragment) top;
            Bundle args = top.g;

            // retrieve theme type
            boolean dark;
            // The item's theme setting picks the end color of the reveal.
            dark = AppHolder.Holder.INSTANCE.getItemSettings(quizFragment.item.getId()).isDark();

            RevealSettings revealOffset = null;
            if (args != null) {
                revealOffset = args.getParcelable("reveal_settings");
            }
            if (revealOffset != null) {
                // While a reveal is running, further back presses on the quiz are swallowed,
                // because this branch still ends in the return below.
                if (!isRevealing) {
                    isRevealing = true;

                    // overlap to preview color on revealing background
                    RevealSettings model = RevealSettings.create(revealOffset.centerX, revealOffset.centerY,
                            revealOffset.width, revealOffset.height,
                            quizFragment.item.getType().getBackgroundColor(this),
                            ResourceLoader.getColor(this, dark ? R.color.container_default_dark : R.color.container_default)
                    );
                    View view = top.H;

                    final Fragment frame = top;
                    RevealAnimations.OnFinished listener = new RevealAnimations.OnFinished() {
                        @Override
                        public final void onFinished() {
                            // The flag is reset first, so later back presses work even if the rest
                            // of this callback throws; every exception here is ignored.
                            isRevealing = false;
                            try {
                                frame.x().k = null;
                                a_2 transaction = new a_2(fm);
                                transaction.e(frame);
                                transaction.j();
                                // The frame's transaction runs first, and fm.R() is called only
                                // when the name of the entry at backCount - 1 equals the frame's
                                // simple class name.
                                final int backCount = fm.E();
                                if (backCount > 0) {
                                    if (((FragmentManager.BackStackEntry) fm.d.get(backCount - 1)).getName()
                                            .equals(frame.getClass().getSimpleName()))
                                        fm.R();
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    };
                    int centerX = model.centerX;
                    int centerY = model.centerY;
                    int width = model.width;
                    int height = model.height;
                    // The color animation below reuses this duration, so both effects end
                    // together.
                    int duration = view.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);
                    // distances to the farthest edges, so the circle covers the whole view
                    int maxX = Math.max(centerX, Math.abs(width - centerX));
                    int maxY = Math.max(centerY, Math.abs(height - centerY));
                    // The start radius reaches the farthest corner and the end radius is 0: with
                    // width 1080, height 1920 and center (200, 300), maxX is 880, maxY is 1620,
                    // and the radius is about 1843.6.
                    double powX = Math.pow(maxX, 2.0);
                    Animator anim = ViewAnimationUtils.createCircularReveal(view, centerX, centerY,
                            (float) Math.sqrt(Math.pow(maxY, 2.0) + powX), 0.0F);
                    anim.setDuration(duration);
                    anim.setInterpolator(new SmoothInterpolator());
                    anim.addListener(new RevealEndListener(listener));
                    anim.start();
                    RevealAnimations.animateColor(model.startColor, model.endColor,
                            duration, view);


                }
            }
            else {
                // Without reveal settings, the quiz fragment goes straight into a transaction with
                // no animation.
                a_2 transaction = new a_2(fm);
                transaction.e(top);
                transaction.j();
            }
            // Any quiz on top returns here, so super.onBackPressed never runs for a quiz screen.
            return;
        }
        super.onBackPressed();
    }
    /**
     * Callback to show related fragment for each question type.
     */
    @Override
    public final void showItem(LessonItem item, Bundle bundle) {
        final Fragment fragment;
        // When a result screen is on top, F().R() runs first, and if the fragment that is then on
        // top is a quiz it is passed to a transaction before the new item is added.
        if (getCurrentFragment() instanceof ResultFragment) {
            F().R();
            fragment = getCurrentFragment();
        } else {
            fragment = null;
        }
        if (fragment != null) {
            if (fragment instanceof QuizFragment) {
                a_2 transaction = new a_2(F());
                transaction.e(fragment);
                transaction.j();
            }
        }
        QuizFragment quizFragment;
        // Item types with no case here leave quizFragment null, so nothing is added and touches
        // stay enabled.
        switch (item.getType()) {
            case Vocabulary2:
                quizFragment = new VocabularyFragment();
                break;
            case MultiChoice:
                quizFragment = new MultiChoiceFragment();
                break;
            case BlankMultiChoice:
                quizFragment = new BlankMultiChoiceFragment();
                break;
            case BlankSortMultiChoice:
                quizFragment = new BlankSortMultiChoiceFragment();
                break;
            case Writing:
                quizFragment = new WritingFragment();
                break;
            case Speaking:
                quizFragment = new SpeakingFragment();
                break;
            case SpeakingSentence:
                quizFragment = new SpeakingSentenceFragment();
                break;
            case AnimationLearning:
                quizFragment = new AnimationLearningFragment();
                break;
            case Conversation:
                quizFragment = new ConversationFragment();
                break;
            case ConversationPractice:
                quizFragment = new ConversationPracticeFragment();
                break;
            case ShortStory:
                quizFragment = new ShortStoryFragment();
                break;
            case Hybrid:
                quizFragment = new HybridFragment();
                break;
            default:
                quizFragment = null;
        }
        if (quizFragment != null) {
            Bundle arguments = new Bundle();
            arguments.putInt("item_id", item.getId());
            // The caller's bundle is merged after item_id, so an item_id key in it overrides the
            // id of the item.
            arguments.putAll(bundle);
            quizFragment.s0(arguments);
        }
        if (quizFragment != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            addFragment(quizFragment, null, false);
        }
    }

    @Override
    public final void showAnswersResult(LessonItem item, boolean[] answerResults) {
        ResultFragment fragment = new ResultFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("item_id", item.getId());
        arguments.putBooleanArray("answers", answerResults);
        arguments.putInt("result_type", 0);
        fragment.s0(arguments);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        addFragment(fragment, null, true);
    }

    @Override
    public final void showMessageResult(LessonItem item, String comment) {
        ResultFragment fragment = new ResultFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("item_id", item.getId());
        arguments.putString("message", comment);
        // Type 1 marks a message result, carried in the "message" argument instead of counts or
        // answers.
        arguments.putInt("result_type", 1);
        fragment.s0(arguments);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        addFragment(fragment, null, true);
    }

    public final void showStories() {
        // The back stack is cleared before the current fragment is passed to a transaction, so the
        // stories screen is built on an empty stack.
        clearBackStack();
        final Fragment toRemove = getCurrentFragment();
        if (toRemove != null) {
            I_2 fm = F();
            a_2 transaction = new a_2(fm);
            transaction.e(toRemove);
            transaction.j();
        }
        final Fragment fragment;
        // The lesson must already be resolved, since a null lesson throws here; Main lessons get
        // MainStoriesFragment and all other types get StoriesFragment, both under the same tag.
        if (lesson.getType() == LessonType.Main) {
            fragment = new MainStoriesFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("lesson_id", lesson.getId());
            fragment.s0(arguments);
        } else {
            fragment = new StoriesFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("lesson_id", lesson.getId());
            fragment.s0(arguments);
        }
        showFragment(fragment, "LessonStoriesFragment", false);
    }

}
