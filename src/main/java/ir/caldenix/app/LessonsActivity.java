/*
 * Main lessons screen. A collapsing header holds an image slider with one slide per lesson level,
 * above a level pager; the slider and pager keep each other on the same page, and the prev/next
 * buttons move through selectPage. onCreate copies the bundled levels database, wires the views
 * and opens the page of the user's last progress. It then either runs the lesson-schema migration
 * or loads lessons, and starts the startup dialog chain: change log first, then the honors screen.
 * onResume may also put up a rating prompt.
 */
package ir.caldenix.app;

import com.afollestad.materialdialogs.MaterialDialog;
import androidx.fragment.app.FragmentManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;
import com.ferfalk.simplesearchview.SimpleSearchView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hamrayan.widget.ViewPagerEx;

import d.x.t0;

import ir.caldenix.core.AppSettings;
import ir.caldenix.core.BaseActivity;
import ir.caldenix.core.DialogBuilder;
import ir.caldenix.core.LessonFragment;
import ir.caldenix.core.LoadLessonsTask;
import util.ScreenUtils;
import ir.caldenix.core.StorageUtils;
import ir.caldenix.core.changelog.ChangeLog;
import ir.caldenix.core.changelog.ChangeLogComparator;
import ir.caldenix.core.changelog.ChangeLogListType;
import ir.caldenix.core.changelog.ChangeLogUtils;
import ir.caldenix.task.AsyncAction;
import ir.caldenix.task.AsyncCallback;
import ir.caldenix.task.AsyncResult;
import ir.caldenix.data.DatabaseInstaller;
import ir.caldenix.data.JsonHelper;
import ir.caldenix.data.UserSession;
import ir.caldenix.data.model.LessonProgress;
import ir.caldenix.data.level.LessonLevel;
import ir.caldenix.util.RatingDialogHelper;
import ir.caldenix.util.ThemeUtils;

import ir.caldenix.widget.AppBarLayoutBehavior;
import ir.caldenix.widget.OverlayImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fields are public so helpers such as GrammarActionListener and the static methods below can
 * reach the views directly.
 */
@SuppressWarnings("unused")
public class LessonsActivity extends BaseActivity {

    /**
     * Set as soon as migrateIfNeeded starts, so onResume does not start a second migration after
     * onCreate has begun one.
     */
    public boolean migrationDone = false;
    /**
     * True when the honors screen was launched for a user who is not logged in; onResume reads it
     * when deciding on the rating prompt.
     */
    public boolean honorsPending = false;
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    public SliderLayout sliderLayout;
    public SimpleSearchView searchView;
    public ViewSwitcher viewSwitcher;
    public ViewPagerEx viewPager;
    public LevelsAdapter adapter;
    public ImageView prevButton;
    public ImageView nextButton;
    public GrammarListView grammarList;

    /**
     * Each branch checks the current child first, so repeated calls with the same flag do not step
     * past the target. true steps back one child only when the pager is not showing; false steps
     * forward one child only when it is.
     */
    public static void switchView(LessonsActivity activity, boolean showSearch) {
        if (showSearch) {
            if (activity.viewSwitcher.getCurrentView() != activity.viewPager) {
                activity.viewSwitcher.showPrevious();
            }
        } else {
            if (activity.viewSwitcher.getCurrentView() == activity.viewPager) {
                activity.viewSwitcher.showNext();
            }
        }
    }

    /**
     * Schema version 3 means lessons can load at once. Any other stored value, including the
     * default 1 on a fresh install, runs DatabaseInstaller in the background first.
     */
    public final void migrateIfNeeded() {
        migrationDone = true;
        int current = AppSettings.getInstance().preferences.getInt("lessons_last_schema_version", 1);
        if (current == 3) {
            loadLessons();
        } else {
            SchemaMigrationTask task = new SchemaMigrationTask();
            task.callback = new AsyncCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    // The new version is saved only after the install succeeds, so a failed run is
                    // retried on the next launch.
                    AppSettings.getInstance().putInt("lessons_last_schema_version", 3);
                    reloadLessons(LessonsActivity.this, false);
                }

                @Override
                public void onError(Throwable error, String message) {
                    // On failure the screen closes instead of loading lessons against an old
                    // schema.
                    finish();
                }
            };
            task.start(this, R.string.migrate_lesson_db);
        }
    }

    /**
     * Runs as a chain: when a change-log dialog is shown, its dismissal calls this method again.
     * The stored flag has been reset to -1 by then, so the second pass skips the change log and
     * goes on to the honors step.
     */
    public final void showStartupDialogs() {
        final ChangeLog changeLog = AppSettings.getInstance().getChangeLog();
        // A ChangeLog from AppSettings takes priority: it is shown once and nothing else runs, so
        // the honors screen is skipped on that path.
        if (changeLog != null) {
            if (changeLog.shown) return;
            ChangeLogUtils.getInstance().show(LessonsActivity.this, changeLog);
        } else {
            // A stored value of 0 or more is the last change-log version the user has already
            // seen; -1 means nothing is pending.
            if (AppSettings.getInstance().preferences.getInt("show_change_log_dialog", -1) >= 0) {
                int showChangeLog = AppSettings.getInstance().preferences.getInt("show_change_log_dialog", -1);
                BufferedReader reader = null;
                MaterialDialog receipt = null;
                try {
                    // Lines are joined with no separator, which is enough for JSON parsing but
                    // would run text together across line breaks inside string values.
                    reader = new BufferedReader(new InputStreamReader(getAssets().open("change_log.json")));
                    String txt = "";

                    String mLine;
                    while ((mLine = reader.readLine()) != null) {
                        txt += mLine;
                    }

                    List<ChangeLogUtils.ChangeLogEntry> newChanges = (List<ChangeLogUtils.ChangeLogEntry>) JsonHelper.getInstance().fromJson(txt, new ChangeLogListType().getType());
                    Collections.sort(newChanges, new ChangeLogComparator());
                    List<ChangeLogUtils.ChangeLogEntry> filteredChanges = new ArrayList<ChangeLogUtils.ChangeLogEntry>();
                    for (ChangeLogUtils.ChangeLogEntry entry : newChanges) {
                        // Only entries newer than the stored version are kept. With a stored 5 and
                        // entries for versions 4, 6 and 7, the dialog lists 6 and 7.
                        if (entry.version > showChangeLog) {
                            filteredChanges.add(entry);
                        }
                    }

                    CharSequence s = t0.R(ChangeLogUtils.format(this, filteredChanges));
                    // An empty formatted text means nothing new, so no dialog opens and the chain
                    // goes straight to the honors step.
                    if (!TextUtils.isEmpty(s.toString())) {
                        receipt = DialogBuilder.showMessage(this, getString(R.string.alert_change_log), s);
                    }
                } catch (Exception e) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                        }
                    }
                    // Cleared in finally, so a missing asset or bad JSON also stops the change log
                    // from being tried again.
                    AppSettings.getInstance().setShowChangeLogDialog(-1);
                }

                if (receipt != null) {
                    receipt.setOnDismissListener(dialog -> showStartupDialogs());
                    return;
                }
            }

            // The honors screen opens only when no other dialog is up. honorsPending records
            // whether it opened for a user who is not logged in.
            if (!isDialogShowing()) {
                honorsPending = !UserSession.getInstance().isLoggedIn();
                AppHonorsActivity.start(LessonsActivity.this);
            }
        }
    }

    /**
     * Copies the bundled levels.db asset into the app storage directory. IO errors are logged and
     * otherwise ignored, and the asset stream is closed in every case.
     */
    public final void copyDatabase() {
        AssetManager assetManager = getAssets();
        String targetFileName = StorageUtils.getStorageDir(this, null).getAbsolutePath() + File.separator + "levels.db";
        InputStream inputStream = null;

        try {
            inputStream = assetManager.open("levels.db");
            n.a.a.a.b.b(inputStream, new File(targetFileName));
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + "levels.db", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * While searchView.h is set, back goes to searchView.b(true) and does not reach the default
     * handling.
     */
    @SuppressWarnings("all")
    @Override
    public void onBackPressed() {
        if (searchView.h)
            searchView.b(true);
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, before any view is set up. Failures other than IOException are
        // swallowed here so the screen still opens.
        try {
            copyDatabase();
        } catch (Exception e) {
        }

        setTitle("");
        setContentView(R.layout.activity_lessons);
        toolbar = findViewById(R.id.toolbar);
        ScreenUtils.setupToolbar(this, toolbar);

        CollapsingToolbarLayout collapsingToolbar =
                findViewById(R.id.collapsingToolbar);

        appBarLayout = findViewById(R.id.appBarLayout);
        sliderLayout = findViewById(R.id.sliderLayout);
        final View headerView = findViewById(R.id.header);

        // Fades the header as the app bar collapses. percentage is getY divided by the total
        // scroll range, so it runs from 0 when fully expanded toward -1.
        appBarLayout.a((layout, offset) -> {
            float percentage = appBarLayout.getY() / layout.getTotalScrollRange();
            View overlay = sliderLayout.getCurrentSlider().b().findViewById(R.id.overlay);
            // Overlay alpha = percentage * 2 / 3 + 1. At half collapse (percentage -0.5) it is
            // 2/3, and fully collapsed it is 1/3.
            overlay.setAlpha(percentage * 2 / 3 + 1);
            // The header fades twice as fast: alpha is 0 at half collapse.
            headerView.setAlpha(percentage * 2 + 1);

            // allocate remaining space for search view
            searchView.setTranslationY(ScreenUtils.getStatusBarHeight(this) - appBarLayout.getTop());
        });

        sliderLayout.setPresetTransformer(SliderLayout.d_2.Default);
        sliderLayout.setPresetIndicator(SliderLayout.c_2.Center_Bottom);

        viewSwitcher = findViewById(R.id.viewSwitcher);
        searchView = findViewById(R.id.searchView);
        searchView.setAppBarLayout(appBarLayout);

        // Sizing waits for the first layout pass so the bar heights are known.
        searchView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int height = ScreenUtils.getActionBarHeight(LessonsActivity.this);
                        int statusHeight = ScreenUtils.getStatusBarHeight(LessonsActivity.this);
                        // The listener removes itself first, so this sizing runs only once.
                        searchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewGroup.LayoutParams layoutParams = searchView.getLayoutParams();

                        // Height is the action bar plus half the status bar: with 56 px and 24 px
                        // this gives 68 px. The params object is changed in place.
                        layoutParams.height = height + (int) (statusHeight * 0.5);
                        headerView.setPadding(0, statusHeight, 0, 0);
                    }
                });

        // The search view's two callbacks flip the app bar's scrolling and the ViewSwitcher page
        // together, and b() also reloads the grammar list.
        searchView.setOnSearchViewListener(new SimpleSearchView.d_2() {
            public void a() {
                ((AppBarLayoutBehavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).a)
                        .scrollEnabled = true;

                switchView(LessonsActivity.this, true);
            }

            @Override
            public void b() {
                ((AppBarLayoutBehavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).a)
                        .scrollEnabled = false;
                switchView(LessonsActivity.this, false);
                grammarList.reload();
            }
        });

        searchView.setOnQueryTextListener(new SimpleSearchView.c_2() {
        });

        // Slides are added in LessonLevel order, so slide index, pager page and level ordinal all
        // match. selectPage and the progress restore below rely on this.
        LessonLevel[] levels = LessonLevel.values();

        for (LessonLevel level : levels) {
            LevelSlide levelSlide = new LevelSlide(this);
            levelSlide.level = level;
            levelSlide.b = level.getImage();
            levelSlide.e_4 = e.h.b.a.e.a.e_2.CenterCrop;
            // register the slide with the slider's adapter and refresh it
            e.h.b.a.b sliderAdapter = sliderLayout.d;
            levelSlide.d = sliderAdapter;
            sliderAdapter.c.add(levelSlide);
            sliderAdapter.k();
        }

        viewPager = findViewById(R.id.viewPager);
        viewPager.setPagingEnabled(true);

        // When the pager's c reports page i, the slider follows. The inequality check stops the
        // slider's own listener (below) from echoing back and forth.
        viewPager.b(new ViewPager.j_2() {
            @Override
            public void b(int i) {

            }

            @Override
            public void a(int i, float v, int j) {

            }

            @Override
            public void c(int i) {
                if (sliderLayout.getCurrentPosition() != i) {
                    sliderLayout.setCurrentPosition(i);
                }
            }
        });

        adapter = new LevelsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The offscreen limit is set to the number of levels.
        viewPager.setOffscreenPageLimit(adapter.e());

        prevButton = findViewById(R.id.prevButton);
        nextButton = findViewById(R.id.nextButton);

        // selectPage clamps, so taps past either end stay on the first or last page.
        nextButton.setOnClickListener(view1 -> selectPage(viewPager.getCurrentItem() + 1));
        prevButton.setOnClickListener(view12 -> selectPage(viewPager.getCurrentItem() - 1));

        com.daimajia.slider.library.Tricks.ViewPagerEx.h_2 sliderPageListener =
                new com.daimajia.slider.library.Tricks.ViewPagerEx.h_2() {
                    @Override
                    public void b(int i) {

                    }

                    @Override
                    public void a(int i, float v, int j) {

                    }

                    @Override
                    public void c(int i) {
                        // INVISIBLE rather than GONE keeps the buttons' space, so the layout does
                        // not shift at the ends.
                        prevButton.setVisibility(i > 0 ? View.VISIBLE : View.INVISIBLE);
                        // With N levels, next is hidden on page N-1.
                        nextButton.setVisibility(i < adapter.e() - 1 ? View.VISIBLE : View.INVISIBLE);
                        // The slider drives the pager; this is the other half of the sync
                        // described above.
                        viewPager.setCurrentItem(i);
                    }
                };
        com.daimajia.slider.library.Tricks.ViewPagerEx sliderPager = sliderLayout.c;
        // The listener is added only if it is not already in sliderPager.R, so the same listener
        // is never registered twice.
        if (!sliderPager.R.contains(sliderPageListener)) {
            sliderPager.R.add(sliderPageListener);
        }

        grammarList = findViewById(R.id.grammarList);
        // The dialog-action listener needs this activity to reach grammarList and searchView.
        grammarList.setOnDataLoadListener(new GrammarActionListener(this));

        grammarList.setOnGrammarItemClickListener(grammarId -> {
            ThemeUtils.onNavigate(this);
            LessonActivity.startGrammarLesson(this, grammarId);
        });

        // Opens on the level of the last saved progress, using the match between enum ordinal and
        // page index; with no progress it opens on page 0.
        Pair progressPair = UserSession.getInstance().getLastProgress();
        selectPage(progressPair != null ? ((LessonProgress) progressPair.first).level.ordinal() : 0);

        // Order matters: the views and adapters must exist before lessons load or the startup
        // dialogs run.
        migrateIfNeeded();
        showStartupDialogs();
    }

    @Override
    public void onResume() {
        super.onResume();

        // After the first onCreate this is already true, so migration is not restarted on every
        // resume.
        if (!migrationDone) {
            migrateIfNeeded();
        }

        // The rating prompt is skipped only when honors was launched for a user who is not logged
        // in and a dialog is still showing.
        if (!honorsPending || !isDialogShowing()) {
            AppSettings settings = AppSettings.getInstance();
            // The stored int is used as an index into RatingState.values(), with 0 when unset.
            if (AppSettings.RatingState.values()[settings.preferences.getInt("rating_app", 0)] == AppSettings.RatingState.NEEDED) {
                final RatingDialogHelper helper = new RatingDialogHelper(this);
                MaterialDialog.b builder = new MaterialDialog.b(this);
                builder.a(R.string.rating_alert_msg);
                // Text alignment follows layout direction: START for right-to-left, END otherwise.
                builder.d_4 = DialogBuilder.isRtl() ? e.a.a.d_2.START : e.a.a.d_2.END;
                Typeface tf = ThemeUtils.ThemeFont.DIALOG.getTypeface();
                builder.T = tf;
                builder.S = tf;
                builder.e(R.string.rating_allow_positive);
                builder.d(R.string.rating_allow_negative);
                builder.n = builder.a_4.getText(R.string.rating_allow_neutral);
                builder.D = helper;
                builder.L = false;
                builder.M = false;
                MaterialDialog dialog = new MaterialDialog(builder);
                dialog.getWindow().setBackgroundDrawable(d.i.b.a.d(this, 2131230894));
                // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops the size
                // from being scaled a second time.
                dialog.h.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.rating_dialog_message_text_size));
                dialog.show();
            }
        }
    }

    /**
     * Runs DatabaseInstaller off the main thread. Success carries a null value; only an
     * IOException is turned into a failure result.
     */
    public class SchemaMigrationTask extends AsyncAction<Void, Throwable, Void> {
        public AsyncResult<Throwable, Void> runMigration() {
            try {
                DatabaseInstaller.install(LessonsActivity.this);
                AsyncResult<Throwable, Void> result = new AsyncResult<>();
                result.value = null;
                result.success = true;
                return result;
            } catch (IOException e) {
                return AsyncResult.failure(e);
            }
        }

        @Override
        public AsyncResult<Throwable, Void> doInBackground(Void... params) {
            return runMigration();
        }
    }

    /**
     * Delegates to loadLessons; reportErrors does not affect what runs.
     */
    public static void reloadLessons(LessonsActivity activity, boolean reportErrors) {
        activity.loadLessons();
    }

    /**
     * Clamps to [0, N-1] where N is the number of levels: with 5 levels, 7 becomes 4 and -1
     * becomes 0. It sets the slider, and the pager follows through the slider's listener.
     */
    public final void selectPage(int index) {
        index = Math.min(index, adapter.e() - 1);
        index = Math.max(0, index);
        sliderLayout.setCurrentPosition(index);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623938, menu);
        MenuItem item = menu.findItem(2131361891);
        // Links the search view to the inflated menu's search item.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        searchView.b(false);
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * A new LoadLessonsTask is created for each call.
     */
    public final void loadLessons() {
        LoadLessonsTask task = new LoadLessonsTask(this);
        task.execute();
    }

    /**
     * One fragment page per LessonLevel.
     */
    @SuppressWarnings("unused")
    public static class LevelsAdapter extends d.o.a.t {
        public LessonFragment[] pages;

        public LevelsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // e() reads only the LessonLevel enum, so calling it from the constructor before other
            // fields are set is harmless.
            pages = new LessonFragment[e()];
        }

        /**
         * This level count bounds selectPage, the arrow visibility and the pager's offscreen
         * limit.
         */
        @Override
        public int e() {
            return LessonLevel.values().length;
        }
    }

    /**
     * Slider item for one level that shows its image and its Persian and English names.
     */
    public class LevelSlide extends e.h.b.a.e.b {
        public LessonLevel level;
        public View rootView;

        public LevelSlide(Context context) {
            super(context);
        }

        /**
         * Inflates the view on the first call and returns the same rootView afterwards, so names
         * and image are bound only once per slide.
         */
        @Override
        public View b() {
            if (rootView == null) {
                rootView = LayoutInflater.from(a_4).inflate(R.layout.slider_level_item, null);
                OverlayImageView image = rootView.findViewById(R.id.overlay);
                ((TextView) rootView.findViewById(R.id.level_fa)).setText(level.getNameFa(a_4));
                ((TextView) rootView.findViewById(R.id.level_en)).setText(level.getName());

                a(rootView, image);
            }
            return rootView;
        }
    }
}
