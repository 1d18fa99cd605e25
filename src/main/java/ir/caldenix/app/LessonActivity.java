/*
 * Hosts a single lesson: static entry points make sure the lesson's content is present
 * (downloading or offering an update first) before starting the activity with the lesson id and,
 * for grammar, a grammar id. onCreate loads the lesson from LessonRepository and shows either a
 * grammar story or the story list. Story and item screens are then swapped in through the
 * LessonNavigator callbacks (showStory, showItem, showStoryResult, showAnswers), all keyed by
 * lesson, story and item ids in fragment arguments. Back presses step from an item back out with a
 * circular-reveal animation, and time spent in the foreground is summed across pauses to flag
 * UsageTracker.
 */
package ir.caldenix.app;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import d.o.a.w;

import ir.caldenix.anim.AnimatorEndListener;
import ir.caldenix.anim.ColorAnimations;
import ir.caldenix.app.items_fragment.ReadingFragment;
import ir.caldenix.data.GrammarIndex;
import ir.caldenix.data.LessonDownloader;
import ir.caldenix.data.LessonRepository;
import ir.caldenix.data.ProgressManager;
import ir.caldenix.data.model.Lesson;
import ir.caldenix.data.model.story.Story;
import ir.caldenix.data.model.story.StoryItem;
import ir.caldenix.data.type.StoryType;
import ir.caldenix.ui.BaseActivity;
import ir.caldenix.ui.Dialogs;
import ir.caldenix.ui.LessonNavigator;
import ir.caldenix.ui.StoryFragment;
import ir.caldenix.ui.StoryListFragment;
import ir.caldenix.ui.UsageTracker;
import ir.caldenix.ui.items.AudioWordFragment;
import ir.caldenix.ui.items.CrosswordFragment;
import ir.caldenix.ui.items.DictationFragment;
import ir.caldenix.ui.items.GrammarFragment;
import ir.caldenix.ui.items.ItemFragment;
import ir.caldenix.ui.items.MatchPairsFragment;
import ir.caldenix.ui.items.MatchTranslateFragment;
import ir.caldenix.ui.items.MultipleChoiceFragment;
import ir.caldenix.ui.items.PictureAudioFragment;
import ir.caldenix.ui.items.SimpleContentFragment;
import ir.caldenix.ui.items.StoryResultFragment;
import ir.caldenix.ui.items.TrueFalseFragment;
import ir.caldenix.ui.items.WordOrderFragment;
import views.ViewUtils;
import ir.caldenix.widget.RevealAnimationSetting;

import java.sql.SQLException;

public class LessonActivity extends BaseActivity implements LessonNavigator {

    static {
        // Turns on AppCompat's loading of vector drawables from resources for the whole process,
        // once when the class is first loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set in onCreate from the "LessonIdParam" extra and never null after it returns;
     * onBackPressed reads its id to rebuild the story list.
     */
    public Lesson lesson;
    /**
     * Foreground time summed over every resume/pause pair of this instance; onPause compares it
     * with the usage threshold.
     */
    public long elapsedMillis = 0;
    public long resumeTimeMillis = 0;
    /**
     * Guards onBackPressed so a second back press during a running reveal does not start another
     * one; cleared only in the animation's end callback.
     */
    public boolean revealing = false;

    public static void startLesson(final Activity activity, final Lesson lesson) {
        // Four outcomes: content present (or downloading/queued) with checkUpdate returning
        // NOT_UPDATED asks the user via a confirm dialog; present otherwise opens at once; absent
        // downloads first and opens only from the success callback.
        final LessonDownloader.DownloadAction lessonDownloadAction =
                LessonDownloader.forLesson(lesson);
        // Opens the activity after a download finishes; it uses the outer lesson's id, not the
        // callback's result.
        final ResultCallback<Lesson> callback =
                new ResultCallback<Lesson>() {
                    @Override
                    public void onSuccess(Lesson result) {
                        try {
                            activity.startActivity(new Intent(activity, LessonActivity.class)
                                    .putExtra("LessonIdParam", lesson.id));
                        } catch (Exception e) {

                        }
                    }
                };

        if (lessonDownloadAction.isDownloaded() ||
                lessonDownloadAction.isDownloading(activity) ||
                lessonDownloadAction.isQueued(activity)) {
            if (lessonDownloadAction.checkUpdate(LessonRepository.getInstance().getInstalledInfo(
                    lesson.id
            )) == LessonDownloader.DownloadAction.UpdateStatus.NOT_UPDATED) {
                Dialogs.showConfirm(activity, activity.getString(R.string.update_lesson_content),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    // Positive answer re-downloads and opens only on success; any
                                    // other button opens the installed content unchanged.
                                    lessonDownloadAction.download(activity, callback);
                                } else {
                                    activity.startActivity(new Intent(activity, LessonActivity.class)
                                            .putExtra("LessonIdParam", lesson.id));
                                }
                            }
                        });
            } else {
                activity.startActivity(new Intent(activity, LessonActivity.class)
                        .putExtra("LessonIdParam", lesson.id));
            }
        } else {
            // Nothing installed, downloading or queued, so the lesson opens only once this
            // download reports success.
            lessonDownloadAction.download(activity, callback);
        }
    }

    /**
     * Same flow as startLesson, but the lesson comes from the grammar entry's lessonId and every
     * start also passes "GrammarIdParam", which makes onCreate open the grammar story instead of
     * the story list.
     */
    public static void startGrammarLesson(final Activity activity, final GrammarIndex.Entry grammar) {
        final Lesson lesson = LessonRepository.getInstance().getLesson(grammar.lessonId);
        final LessonDownloader.DownloadAction lessonDownloadAction =
                LessonDownloader.forLesson(lesson);
        final ResultCallback<Lesson> callback =
                new ResultCallback<Lesson>() {
                    @Override
                    public void onSuccess(Lesson result) {
                        try {
                            activity.startActivity(new Intent(activity, LessonActivity.class)
                                    .putExtra("LessonIdParam", lesson.id)
                                    .putExtra("GrammarIdParam", grammar.grammarId));
                        } catch (Exception e) {

                        }
                    }
                };
        if (lessonDownloadAction.isDownloaded() ||
                lessonDownloadAction.isDownloading(activity) ||
                lessonDownloadAction.isQueued(activity)) {
            if (lessonDownloadAction.checkUpdate(LessonRepository.getInstance().getInstalledInfo(
                    lesson.id
            )) == LessonDownloader.DownloadAction.UpdateStatus.NOT_UPDATED) {
                Dialogs.showConfirm(activity, activity.getString(R.string.update_lesson_content),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (which == DialogAction.POSITIVE)
                                    lessonDownloadAction.download(activity, callback);
                                else
                                    activity.startActivity(new Intent(activity, LessonActivity.class)
                                            .putExtra("LessonIdParam", lesson.id)
                                            .putExtra("GrammarIdParam", grammar.grammarId));
                            }
                        });
            } else {
                activity.startActivity(new Intent(activity, LessonActivity.class)
                        .putExtra("LessonIdParam", lesson.id)
                        .putExtra("GrammarIdParam", grammar.grammarId));
            }
        } else
            lessonDownloadAction.download(activity, callback);
    }

    /**
     * Runs pending fragment transactions and reads the result of the current story result fragment
     *
     * @return
     * <li>true: if previous story was correct
     * <li>false: if previous story was incorrect
     * <li>null: if current fragment isn't a story result
     */
    public final Boolean popStoryAndGetResult() {
        // Reads the shared currentFragment once so the instanceof test and the cast act on the
        // same object.
        Fragment current = currentFragment;
        if (current instanceof StoryResultFragment) {
            getSupportFragmentManager().b0();
            StoryResultFragment story = (StoryResultFragment) current;
            return story.correct;
        } else {
            return null;
        }
    }

    @Override
    public void showStoryResult(Lesson lesson, Story story, StoryItem item, int answerCount, int correctAnswerCount) {
        // Disables the outgoing screen's views so no further taps reach it while the result
        // fragment replaces it.
        if (currentFragment != null)
            ViewUtils.setEnabled(currentFragment.getView(), false);

        Fragment itemFragment = new StoryResultFragment();

        // StoryResultFragment receives the counts under "question_count" and
        // "correct_answer_count"; showAnswers builds the same fragment with a per-question
        // "Answers" array instead.
        Bundle args = new Bundle();
        args.putInt("LessonIdParam", lesson.id);
        args.putInt("StoryIdParam", story.id);
        args.putInt("ItemIdParam", item.id);
        args.putInt("question_count", answerCount);
        args.putInt("correct_answer_count", correctAnswerCount);

        itemFragment.setArguments(args);
        replaceFragment(itemFragment, false);
    }

    @Override
    public void showAnswers(Lesson lesson, Story story, StoryItem item, boolean[] results) {
        if (currentFragment != null)
            ViewUtils.setEnabled(currentFragment.getView(), false);

        Fragment itemFragment = new StoryResultFragment();

        Bundle args = new Bundle();
        args.putInt("LessonIdParam", lesson.id);
        args.putInt("StoryIdParam", story.id);
        args.putInt("ItemIdParam", item.id);
        args.putBooleanArray("Answers", results);

        itemFragment.setArguments(args);
        replaceFragment(itemFragment, false);
    }

    @Override
    public void showItem(Lesson lesson, Story story, StoryItem item, Bundle config) {
        // Leaves any story result screen first; the returned correctness is not needed here.
        popStoryAndGetResult();
        Fragment itemFragment = null;
        // Item types map to fragments by enum ordinal, so reordering StoryType changes which
        // screen opens; ordinal 10, any ordinal above 12, and a null item produce no fragment and
        // the call then does nothing.
        if (item != null)
            switch (item.type.ordinal()) {
                case 0:
                    itemFragment = new PictureAudioFragment();
                    break;
                case 1:
                    itemFragment = new GrammarFragment();
                    break;
                case 2:
                    itemFragment = new MultipleChoiceFragment();
                    break;
                case 3:
                    itemFragment = new ReadingFragment();
                    break;
                case 4:
                    itemFragment = new MatchPairsFragment();
                    break;
                case 5:
                    itemFragment = new AudioWordFragment();
                    break;
                case 6:
                    itemFragment = new SimpleContentFragment();
                    break;
                case 7:
                    itemFragment = new MatchTranslateFragment();
                    break;
                case 8:
                    itemFragment = new TrueFalseFragment();
                    break;
                case 9:
                    itemFragment = new DictationFragment();
                    break;
                case 11:
                    itemFragment = new CrosswordFragment();
                    break;
                case 12:
                    itemFragment = new WordOrderFragment();
                    break;
                default:
                    break;
            }

        if (itemFragment != null) {
            Bundle args = new Bundle();
            args.putInt("LessonIdParam", lesson.id);
            args.putInt("StoryIdParam", story.id);
            args.putInt("ItemIdParam", item.id);
            // Copied after the ids, so a config entry with the same key overrides "LessonIdParam",
            // "StoryIdParam" or "ItemIdParam".
            args.putAll(config);
            itemFragment.setArguments(args);
        }

        // The flag passed is false only when a StoryFragment is currently shown, so an item opened
        // from a story is replaced differently from one opened from another item.
        if (itemFragment != null)
            replaceFragment(itemFragment, !(currentFragment instanceof StoryFragment));
    }

    @Override
    public void onBackPressed() {
        // A handler that reports the press consumed stops all further handling below.
        if (consumeBackPress())
            return;

        // Drops a story result screen first so the checks below see the fragment beneath it.
        popStoryAndGetResult();
        // On a story with a back-stack count of zero, back returns to the story list of the same
        // lesson instead of closing the activity.
        if (currentFragment instanceof StoryFragment && this.getSupportFragmentManager().K() == 0) {
            fragmentManager.b0();
            w transaction = new d.o.a.a(fragmentManager);
            Fragment storyList = new StoryListFragment();
            Bundle args = new Bundle();
            args.putInt("LessonIdParam", lesson.id);
            storyList.setArguments(args);
            transaction.j(R.id.fragment_container, storyList);
            transaction.e();
        } else if (currentFragment instanceof ItemFragment) {
            final Fragment fragment = currentFragment;
            ItemFragment itemFragment = (ItemFragment) currentFragment;

            // Correctness comes from the stored results for this lesson and item, and selects both
            // reveal colours below.
            final boolean itemCorrect = ProgressManager.getInstance().getResults().isCorrect(itemFragment.lesson.id,
                    itemFragment.item.id);
            if (!revealing) {
                revealing = true;
                // Items opened without "reveal_settings" skip the animation and are removed
                // immediately through the else branch.
                RevealAnimationSetting settings = fragment.getArguments()
                        .getParcelable("reveal_settings");
                if (settings != null) {
                    // colours depend on the item's result
                    int startColor = fragment instanceof StoryResultFragment
                            ? ContextCompat.getColor(this, itemCorrect ? 2131100578 : 2131100577)
                            : -1;
                    int endColorRes = itemCorrect ? 2131099982 : 2131099980;
                    // Rebuilds the settings keeping centre and size but replacing both colours,
                    // since the stored ones do not reflect the item's result.
                    settings = RevealAnimationSetting.create(settings.centerX(), settings.centerY(),
                            settings.width(), settings.height(), startColor,
                            ContextCompat.getColor(this, endColorRes));
                }
                final Context context = fragment.getContext();
                final View root = fragment.getView();

                // Runs once the reveal ends (or at once without it): clears the guard and the exit
                // transition, then runs the fragment transaction, so the view stays on screen
                // until the animation completes.
                final ColorAnimations.OnAnimationEnd postRevealAnimation = new ColorAnimations.OnAnimationEnd() {
                    @Override
                    public void onEnd() {
                        revealing = false;
                        fragment.setExitTransition(null);
                        w transaction = new d.o.a.a(fragmentManager);
                        transaction.i(fragment);
                        transaction.f();
                        fragmentManager.b0();
                    }
                };
                // Circular reveal needs API 21; older devices and missing settings go straight to
                // removal without animation.
                if (Build.VERSION.SDK_INT >= 21 && settings != null) {
                    /* Reveal Item Animation */
                    int x = settings.centerX();
                    int y = settings.centerY();

                    int width = settings.width();
                    int height = settings.height();

                    int mediumAnimTime = context.getResources().
                            getInteger(android.R.integer.config_mediumAnimTime);
                    Animator reveal = ViewAnimationUtils.createCircularReveal(root,
                            x, y,
                            (float) Math.sqrt(height * height + width * width), 0f);
                    reveal.setDuration(mediumAnimTime);
                    reveal.setInterpolator(new d.p.a.a.b());
                    // Hooks the removal callback to the animator's end so the fragment is removed
                    // only after the collapse finishes.
                    AnimatorEndListener listener = new AnimatorEndListener(postRevealAnimation);
                    reveal.addListener(listener);
                    reveal.start();
                    /* End of Reveal Animation */

                    /* Color flow animation settings */
                    ColorAnimations.animateBackground(root, settings.startColor(), settings.endColor(), mediumAnimTime);
                } else {
                    postRevealAnimation.onEnd();
                }
            }
        } else
            super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras default to -1; a lesson id of -1 then fails the null check below.
        int lessonId = getIntent().getIntExtra("LessonIdParam", -1);
        int grammarId = getIntent().getIntExtra("GrammarIdParam", -1);

        lesson = LessonRepository.getInstance().getLesson(lessonId);


        if (lesson == null) {
            // Without a lesson nothing else here can work, so the activity fails at creation
            // instead of showing an empty screen.
            throw new IllegalArgumentException("Lesson param is required for Lesson Activity");
        }


        Story grammarStory = null;
        // Only positive grammar ids trigger the lookup; the query takes the first story of type
        // Grammar in the lesson's own database, and grammarId itself is passed on to the story
        // fragment.
        if (grammarId > 0) {
            try {
                grammarStory = LessonRepository.getInstance().getDatabaseHelper(lesson)
                        .getDao(Story.class).queryBuilder().where().eq("story_type", StoryType.Grammar)
                        .queryForFirst();
            } catch (SQLException e) {
                // A database failure leaves grammarStory null, so the lesson falls back to the
                // story list.
                e.printStackTrace();
            }
        }
        if (grammarStory != null) {
            showFragment(StoryFragment.newGrammarInstance(lesson, grammarStory, grammarId), false);
        } else {
            // starting lesson, first fragment is story selector list
            Fragment storyList = new StoryListFragment();
            Bundle args = new Bundle();
            args.putInt("LessonIdParam", lesson.id);
            storyList.setArguments(args);
            showFragment(storyList, false);
        }
    }

    @Override
    public void showStory(Lesson lesson, Story story, View... sharedElements) {
        // Shared elements are forwarded so the transition can animate from the tapped list entry
        // into the story screen.
        showFragment(StoryFragment.newInstance(lesson, story), false, sharedElements);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume always runs before onPause, so resumeTimeMillis holds this session's start; for
        // example 120 s then 70 s of use sums to 190,000 ms.
        elapsedMillis += System.currentTimeMillis() - resumeTimeMillis;
        // Once the summed time passes 180,000 ms (three minutes), every later pause sets the
        // tracker's status to NEEDED again.
        if (elapsedMillis > 180_000) {
            UsageTracker.getInstance().setStatus(UsageTracker.Status.NEEDED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the session start that onPause subtracts to get this session's length.
        resumeTimeMillis = System.currentTimeMillis();
    }
}
