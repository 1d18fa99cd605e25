/*
 * Shows the Leitner cards that are due today as a swipeable stack, takes a "learned" or "repeat"
 * answer for the card on top, hands it to LeitnerManager and flings the card toward the animation
 * for its box. onCreate wires the views and configures the card stack. It builds CardAdapter from
 * a database query, then sizes the row of box animations and the card area once the first layout
 * pass has finished. Both answer buttons go through swipeCard, which uses lastSwipedPosition to
 * refuse a second answer for the same card and calls updateEmptyState after the last card; that
 * method queries the database again to choose the empty-stack message. Words are played from an
 * mp3 in the language pack, with a TextToSpeech engine created on first need as the fallback, and
 * a settings dialog stores the reminder time and the auto-play flag in AppPreferences.
 */
package ir.caldenix.app;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.hamrayan.util.TextUtils;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackView;

import core.learning.app.ActivityHelper;
import core.learning.app.AppPreferences;
import core.learning.app.BaseActivity;
import core.learning.data.ContentManager;
import core.learning.data.LanguagePacks;
import core.learning.data.SessionManager;
import app.dictionary.LeitnerBox;
import core.learning.data.leitner.LeitnerCard;
import core.learning.data.leitner.LeitnerManager;
import core.learning.model.ChangeType;
import core.learning.util.DateHelper;
import core.learning.util.ScreenHelper;
import core.learning.widget.SwipeTouchListener;

import e.b0.a.c.q;
import e.c0.a.a.e_2;

import ir.caldenix.utils.Reminder;
import ir.caldenix.widget.SettingsSwitchItemView;
import ir.caldenix.widget.TextViewEx;

import java.io.File;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LeitnerActivity extends BaseActivity {

  public static final String TAG = LeitnerManager.class.getSimpleName();
  /**
   * Position of the card most recently answered through swipeCard, or -1 before any answer.
   * swipeCard refuses a second answer for this position, and updateEmptyState treats the last card
   * as finished once it equals that card's position.
   */
  public int lastSwipedPosition = -1;

  public FrameLayout cardContainerLayout;
  public CardStackView cardStackView;
  public LinearLayout bottomLayout;
  public View yesButton;
  public View noButton;
  public ViewGroup cardsContainer;
  public LottieAnimationView boxAnimation0;
  public LottieAnimationView boxAnimation1;
  public LottieAnimationView boxAnimation2;
  public LottieAnimationView boxAnimation3;
  public LottieAnimationView boxAnimation4;
  public RoundCornerProgressBar progressBar;
  public TextViewEx emptyMessageView;
  public CardStackLayoutManager layoutManager;
  public CardAdapter adapter;
  /**
   * Created only when an mp3 cannot be played, and shut down and cleared in onDestroy.
   */
  private TextToSpeech textToSpeech;
  /**
   * Set to true only by the init callback on SUCCESS; until then words wait in pendingWord instead
   * of being spoken.
   */
  private boolean textToSpeechReady;
  /**
   * Holds the word requested while the engine is still initialising. A newer request replaces it,
   * and the init callback speaks it and then clears it whatever the status.
   */
  private String pendingWord;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131558429);

    cardContainerLayout = (FrameLayout) findViewById(R.id.leitner_card_container);
    cardStackView = (CardStackView) findViewById(R.id.leitner_card_stack_view);
    bottomLayout = (LinearLayout) findViewById(R.id.leitner_bottom_container);
    yesButton = findViewById(R.id.leitner_btn_learned);
    noButton = findViewById(R.id.leitner_btn_repeat);
    // Both buttons share one listener, which picks the answer from the clicked view's id.
    yesButton.setOnClickListener(buttonClickListener);
    noButton.setOnClickListener(buttonClickListener);
    progressBar = (RoundCornerProgressBar) findViewById(R.id.leitner_progress_bar);

    View settingsButton = findViewById(R.id.leitner_settings_button);
    settingsButton
        .setOnClickListener(
            v -> LeitnerActivity.this.showSettingsDialog(LeitnerActivity.this));

    View backButton = findViewById(R.id.leitner_back_button);
    backButton.setOnClickListener((v) -> finish());

    emptyMessageView = (TextViewEx) findViewById(R.id.leitner_empty_message_view);

    layoutManager = new CardStackLayoutManager(this);
    layoutManager.v.a = e_2.Bottom;
    // The resource array must hold at least three entries, the same count stored in setting.b_3
    // below. A null array skips the check and is stored as it is.
    int[] visibleCountPoints = getResources().getIntArray(2130903040);
    if (visibleCountPoints != null && 3 > visibleCountPoints.length) {
      throw new IllegalArgumentException("VisibleCount must be greater than 0");
    }
    e.c0.a.a.h.c_2 setting = layoutManager.v;
    setting.b_3 = 3;
    setting.c = visibleCountPoints;
    setting.d = 8.0f;
    setting.e_4 = 0.93f;
    setting.f = 0.3f;
    setting.h = e.c0.a.a.b.FREEDOM;
    setting.i = false;
    setting.j = false;
    setting.k = e.c0.a.a.g_2.Automatic;
    layoutManager.v.n = new LinearInterpolator();
    cardStackView.setLayoutManager(layoutManager);
    // Remembers the previous scroll state so that auto-play speaks once per change into
    // SCROLL_STATE_IDLE rather than on every repeated idle callback.
    cardStackView.h(new RecyclerView.r() {
      int lastState = 0;

      @Override
      public void a(RecyclerView recyclerView, int newState) {
        if (lastState != newState) {
          if (newState == RecyclerView.SCROLL_STATE_IDLE && AppPreferences.getInstance().isAutoPlayEnabled()) {
            speakCurrentCard(LeitnerActivity.this);
          }
        }
        lastState = newState;
      }
    });

    // CardAdapter's constructor calls progressBar.setMax, so progressBar must already be assigned.
    // updateEmptyState then needs layoutManager, adapter, both buttons and emptyMessageView, which
    // are all set above.
    adapter = new CardAdapter(this);
    cardStackView.setAdapter(adapter);
    updateEmptyState();

    cardsContainer = (ViewGroup) findViewById(R.id.leitner_card_container_inner);
    boxAnimation0 = (LottieAnimationView) findViewById(R.id.leitner_box_row0);
    boxAnimation1 = (LottieAnimationView) findViewById(R.id.leitner_box_row1);
    boxAnimation2 = (LottieAnimationView) findViewById(R.id.leitner_box_row2);
    boxAnimation3 = (LottieAnimationView) findViewById(R.id.leitner_box_row3);
    boxAnimation4 = (LottieAnimationView) findViewById(R.id.leitner_box_row4);

    final ViewTreeObserver observer = cardsContainer.getViewTreeObserver();
    ViewTreeObserver.OnGlobalLayoutListener layoutListener
        = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The listener removes itself first, so the sizing below runs only once, after the first
        // layout gives the containers real sizes.
        cardsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int topPadding = getResources().getDimensionPixelSize(2131165448);
        int bottomPadding = getResources().getDimensionPixelSize(2131165448);
        int horizontalMargin = getResources().getDimensionPixelSize(2131165461);
        int containerWidth = cardContainerLayout.getWidth();
        int containerHeight = cardContainerLayout.getHeight();
        // Worked with sample sizes: width 1000, height 1600, margin 40 and padding 20 give
        // maxContainerWidth min(800, 920) = 800, availableHeight 1560, maxContainerHeight 1092 and
        // innerWidth 800.
        int maxContainerWidth = (int) (containerWidth * 0.8f);
        maxContainerWidth = Math.min(maxContainerWidth, containerWidth - horizontalMargin * 2);
        int availableHeight = containerHeight - (topPadding + bottomPadding);
        int maxContainerHeight = (int) (availableHeight * 0.7f);
        int innerWidth = Math.min(maxContainerWidth, maxContainerHeight);
        int innerHeight;
        int boxHorizontalPadding = getResources().getDimensionPixelSize(2131165448);
        // The five box views share the inner width. With the same samples, boxWidth = (800 + 40 -
        // 80) / 5 = 152 and boxHeight = (int) 258.4 = 258.
        int boxWidth = (innerWidth + horizontalMargin - boxHorizontalPadding * 4) / 5;
        int boxHeight = (int) (boxWidth * 1.7);
        for (int i = 0; i < cardsContainer.getChildCount(); i++) {
          View child = cardsContainer.getChildAt(i);
          child.getLayoutParams().width = boxWidth;
          child.getLayoutParams().height = boxHeight;
        }
        // cardsContainer.getHeight() still reports the height from the finished layout pass, not
        // the new child sizes. If the boxes are taller than that, the card area gives up the
        // difference.
        int overflow = boxHeight - cardsContainer.getHeight();
        if (overflow > 0) {
          availableHeight -= overflow;
        }
        // When width is the tighter limit, the card keeps a 1 : 1.428 shape capped at the
        // available height; for example 800 wide gives min(1142, 1560) = 1142. Otherwise the card
        // takes all of the available height.
        if (maxContainerWidth < maxContainerHeight) {
          innerWidth = maxContainerWidth;
          innerHeight = (int) (innerWidth * 1.428f);
          innerHeight = Math.min(innerHeight, availableHeight);
        } else {
          innerHeight = availableHeight;
        }
        // The card is centred by padding: (1000 - 800) / 2 = 100 on each side and (1600 - 1142) /
        // 2 = 229 at top and bottom. The bottom bar gets the same side padding so the buttons line
        // up with the card.
        int horizontalPadding = (containerWidth - innerWidth) / 2;
        int verticalPadding = (containerHeight - innerHeight) / 2;
        cardContainerLayout
            .setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        bottomLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        // The first card is spoken 500 ms after sizing, because the scroll listener only reacts to
        // state changes.
        if (AppPreferences.getInstance().isAutoPlayEnabled()) {
          cardContainerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
              speakCurrentCard(LeitnerActivity.this);
            }
          }, 500);
        }
      }
    };

    observer.addOnGlobalLayoutListener(layoutListener);
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, LeitnerActivity.class));
  }

  @Override
  public void onResume() {
    super.onResume();
    ActivityHelper.onActivityResumed(this, null);
  }

  @Override
  public void onDestroy() {
    // Clearing the field also stops a late init callback from using the engine, since that
    // callback checks for null.
    if (textToSpeech != null) {
      textToSpeech.shutdown();
      textToSpeech = null;
    }
    super.onDestroy();
  }

  @Override
  public void onStop() {
    super.onStop();
    LeitnerManager manager = LeitnerManager.getInstance();
    // When logged in, a new SyncTask starts unless the previous one exists and has not reached
    // FINISHED. The check and the assignment happen while holding the manager's lock, so other
    // code that locks the same manager sees them as one step.
    synchronized (manager) {
      if (SessionManager.getInstance().isLoggedIn()) {
        // Start a sync only when none is still running
        boolean running;
        synchronized (manager) {
          running = manager.syncTask != null
              && manager.syncTask.getStatus() != AsyncTask.Status.FINISHED;
        }
        if (!running) {
          (manager.syncTask = manager.new SyncTask(false)).execute();
        }
      }
    }
  }

  /**
   * Builds today's date at the picked time and stores its millis under "leitner_alarm_time". The
   * reminder is rescheduled only if it was already enabled; afterwards it is marked enabled and
   * the switch shows the formatted time.
   */
  public static void setAlarmTime(SettingsSwitchItemView switchView, q dialog, int hourOfDay,
      int minute, int second) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendar.set(Calendar.MINUTE, minute);
    calendar.set(Calendar.SECOND, second);
    calendar.set(Calendar.SECOND, second);
    AppPreferences preferences = AppPreferences.getInstance();
    preferences.putLong("leitner_alarm_time", calendar.getTimeInMillis());
    if (AppPreferences.getInstance().isReminderEnabled()) {
      Reminder.schedule(preferences.context, preferences.getAlarmTime());
    }
    AppPreferences.getInstance().setReminderEnabled(true);
    switchView
        .setDescription(TextUtils.localize(DateHelper.formatTime(calendar.getTime())));
  }

  /**
   * Writes only when the new value differs from the stored one.
   */
  public static void saveAutoPlay(CompoundButton compoundButton, boolean b) {
    AppPreferences preferences = AppPreferences.getInstance();
    if (b != preferences.isAutoPlayEnabled()) {
      preferences.putBoolean("leitner_auto_play", b);
    }
  }

  public static void speakCurrentCard(LeitnerActivity activity) {
    // Reads the position from layoutManager.w.f and speaks only when it is a valid index. A value
    // equal to the card count, or -1, speaks nothing.
    int position = activity.layoutManager.w.f;
    if (position >= 0 && position < activity.adapter.c()) {
      activity.speakWord(activity.adapter.getCard(position));
    }
  }

  public static void speakWordFromList(LeitnerActivity activity, LeitnerCard aWord) {
    activity.speakWord(aWord);
  }

  /**
   * Shared path for both answer buttons. The answer is submitted only when the position is a valid
   * index, cardStackView.N is null or its h() returns false, the position differs from
   * lastSwipedPosition, and setting.a(position + 1, count) returns true. Taps that fail any check
   * do nothing.
   */
  public static void swipeCard(LeitnerActivity activity, boolean isKnown) {
    e.c0.a.a.h.f_2 setting = activity.layoutManager.w;
    int position = setting.f;
    if (position >= 0 && position < activity.adapter.c()) {
      boolean isSwipeAnimating =
          activity.cardStackView.N != null && activity.cardStackView.N.h();
      if (!isSwipeAnimating && position != activity.lastSwipedPosition && setting
          .a(position + 1, activity.adapter.c())) {
        LottieAnimationView boxAnimationView = null;
        if (isKnown) {
          // The box is read from the card after submitAnswer has run, so whatever that call leaves
          // in box decides which animation is the target.
          LeitnerCard box = activity.adapter.getCard(position);
          LeitnerManager.getInstance().submitAnswer(box, true);
          boxAnimationView = activity.getBoxAnimation(box);
          Point windowSize = ScreenHelper.getScreenSize(activity);
          // When no animation exists for the box ordinal, the card is swiped to the right at the
          // slow duration instead.
          if (boxAnimationView == null) {
            int right = activity.cardsContainer.getRight();
            int centerX = windowSize.x / 2;
            e.c0.a.a.f_2.b animationSetting = new e.c0.a.a.f_2.b();
            animationSetting.a = e.c0.a.a.b.Right;
            animationSetting.c = e.c0.a.a.c_2.Slow.duration;
            animationSetting.d = new AccelerateInterpolator();
            activity.layoutManager.v.l = animationSetting.a();
            activity.cardStackView.s0();
          } else {
            // Aim the swipe at the animation of the card's box
            int animLeft = boxAnimationView.getLeft() + activity.cardsContainer.getLeft();
            int nextItemPosition = animLeft + boxAnimationView.getWidth() / 2;
            int duration = nextItemPosition - windowSize.x / 2;
            duration *= 3;
            e.c0.a.a.f_2.b animationSetting = new e.c0.a.a.f_2.b();
            animationSetting.a = e.c0.a.a.b.Top;
            animationSetting.b_3 = duration;
            animationSetting.c = e.c0.a.a.c_2.Slow.duration;
            animationSetting.d = new AccelerateInterpolator();
            activity.layoutManager.v.l = animationSetting.a();
            activity.cardStackView.s0();
            boxAnimationView.f();
          }
          activity.progressBar.setProgress(activity.layoutManager.w.f + 1);
          // Recorded after the answer is submitted, so a quick second tap on the same card fails
          // the guard above.
          activity.lastSwipedPosition = position;
        } else {
          // The repeat path submits the answer either way, but starts the swipe, updates progress
          // and records lastSwipedPosition only when the card's box has an animation.
          LeitnerCard box = activity.adapter.getCard(position);
          LeitnerManager.getInstance().submitAnswer(box, false);
          boxAnimationView = activity.getBoxAnimation(box);
          Point windowSize = ScreenHelper.getScreenSize(activity);
          if (boxAnimationView != null) {
            int animLeft = boxAnimationView.getLeft() + activity.cardsContainer.getLeft();
            int nextItemPosition = (animLeft + boxAnimationView.getWidth() / 2) - windowSize.x / 2;
            nextItemPosition *= 3;
            e.c0.a.a.f_2.b animationSetting = new e.c0.a.a.f_2.b();
            animationSetting.a = e.c0.a.a.b.Top;
            animationSetting.b_3 = nextItemPosition;
            animationSetting.c = e.c0.a.a.c_2.Slow.duration;
            animationSetting.d = new AccelerateInterpolator();
            activity.layoutManager.v.l = animationSetting.a();
            activity.cardStackView.s0();
            boxAnimationView.f();
            activity.progressBar.setProgress(activity.layoutManager.w.f + 1);
            activity.lastSwipedPosition = position;
          }
        }
        // After the last card, the empty message is shown; updateEmptyState counts the last card
        // as done because its position equals lastSwipedPosition.
        if (position == activity.adapter.c() - 1) {
          activity.updateEmptyState();
        }
      }
    }
  }

  public final void speakWord(LeitnerCard aWord) {
    // The language is looked up once and kept on the card for later calls.
    if (aWord.language == null) {
      aWord.language = ContentManager.getInstance().getLanguage(aWord.languageCode);
    }
    LanguagePacks.Pack languagePack = LanguagePacks.forLanguage(aWord.language);
    try {
      // The mp3 path is vocab/<word>.mp3 inside the language pack. Any exception from building the
      // path or from e.l.a.a.a falls through to text to speech.
      File file = new File(languagePack.getPath("vocab" + File.separator + aWord.word + ".mp3"));
      e.l.a.a.a(this, file);
    } catch (Exception e) {
      // Fall back to text to speech when the audio file can't be played
      if (textToSpeech == null) {
        // The first fallback creates the engine and keeps the word for the init callback. On
        // SUCCESS the callback sets US English and speaks the pending word. On failure
        // textToSpeechReady stays false, so later calls only replace pendingWord.
        pendingWord = aWord.word;
        textToSpeech = new TextToSpeech(this, status -> {
          if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
            textToSpeechReady = true;
            textToSpeech.setLanguage(Locale.US);
            if (pendingWord != null) {
              textToSpeech.speak(pendingWord, TextToSpeech.QUEUE_ADD, null);
            }
          }
          pendingWord = null;
        });
      } else if (textToSpeechReady) {
        // QUEUE_ADD lets quick successive words play in order instead of cutting each other off.
        textToSpeech.speak(aWord.word, TextToSpeech.QUEUE_ADD, null);
      } else {
        pendingWord = aWord.word;
      }
    }
  }

  public View.OnClickListener buttonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.leitner_btn_learned:
          swipeCard(LeitnerActivity.this, true);
          break;

        case R.id.leitner_btn_repeat:
          swipeCard(LeitnerActivity.this, false);
          break;

        default:
          break;
      }
    }
  };

  public final void showTimePicker(final SettingsSwitchItemView switchView) {
    // The picker opens at the stored alarm hour and minute, and choosing a time goes through
    // setAlarmTime.
    Calendar calendar = Calendar.getInstance();
    Date alarmTime = AppPreferences.getInstance().getAlarmTime();
    calendar.setTime(alarmTime);

    q dialog = q
        .v((dialog1, hourOfDay, minute, second) ->
                setAlarmTime(switchView, dialog1, hourOfDay, minute, second),
            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

    dialog.z(d.i.b.a.b(this, 2131099673));
    dialog.E(1, 5, 60);
    dialog.c_4 = dialog1 -> Log.d("TimePicker", "Dialog was cancelled");

    dialog.show(getSupportFragmentManager(), "TimePickerDialog");
  }

  /**
   * Maps box ordinals 0 to 4 onto the five box animations in order. Any other ordinal returns
   * null, which swipeCard treats as a card with no box to aim at.
   */
  public LottieAnimationView getBoxAnimation(LeitnerCard aCard) {
    // One animation per Leitner box, in the order of the boxes
    switch (aCard.box.ordinal()) {
      case 0:
        return boxAnimation0;
      case 1:
        return boxAnimation1;
      case 2:
        return boxAnimation2;
      case 3:
        return boxAnimation3;
      case 4:
        return boxAnimation4;
    }
    return null;
  }

  public void showSettingsDialog(final Context context) {
    d.b.a.j_2.a builder = new d.b.a.j_2.a(context, 2131951642);
    AlertController.b params = builder.a;
    params.o = null;
    params.n = 2131558520;
    params.p = false;

    final Dialog dialog = builder.a();
    Window window = dialog.getWindow();
    window.setBackgroundDrawable(d.i.b.a.d(context, 2131230894));
    dialog.show();
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // The items are looked up after show(), when the dialog's content view exists.
    SettingsSwitchItemView timePicker = (SettingsSwitchItemView) window.getDecorView()
        .findViewById(R.id.leitner_settings_item_notification);
    timePicker
        .setDescription(TextUtils.localize(DateHelper.formatTime(AppPreferences.getInstance().getAlarmTime())));

    timePicker.setToggleEnabled(AppPreferences.getInstance().isReminderEnabled());
    // Turning the toggle on stores the flag and opens the time picker right away. Turning it off
    // only stores the flag.
    timePicker.setOnToggleListener((compoundButton, b) -> {
      AppPreferences.getInstance().setReminderEnabled(b);
      if (b) {
        showTimePicker(timePicker);
      }
    });
    // A click on the row opens the picker while reminders are enabled; otherwise it flips the
    // toggle.
    timePicker.setOnClickListener(view -> {
      if (AppPreferences.getInstance().isReminderEnabled()) {
        showTimePicker(timePicker);
      } else {
        timePicker.invertToggle();
      }
    });
    SettingsSwitchItemView autoPlay = (SettingsSwitchItemView) window.getDecorView()
        .findViewById(R.id.leitner_settings_item_autoplay);
    autoPlay.setToggleEnabled(AppPreferences.getInstance().isAutoPlayEnabled());
    autoPlay
        .setOnToggleListener(LeitnerActivity::saveAutoPlay);
    autoPlay.setOnClickListener(view -> {
      autoPlay.invertToggle();
    });
  }

  /**
   * The stack counts as empty when there are no cards, when the position read from
   * layoutManager.w.f equals the count, or when it is the last index and that card has already
   * been answered.
   */
  public void updateEmptyState() {
    int position = layoutManager.w.f;
    boolean boxEmpty = adapter.c() == 0 || position == adapter.c()
        || (position == adapter.c() - 1 && position == lastSwipedPosition);
    if (boxEmpty) {
      emptyMessageView.setVisibility(View.VISIBLE);
      noButton.setVisibility(View.INVISIBLE);
      yesButton.setVisibility(View.INVISIBLE);

      LeitnerManager dataManager = LeitnerManager.getInstance();
      int nextReviewDays = 0;
      Date today = DateHelper.getToday(true).getTime();
      try {
        // Finds the earliest review_day among cards that are neither LEARNED nor marked REMOVE.
        LeitnerCard nextCard = (LeitnerCard) dataManager.databaseHelper.getDao(LeitnerCard.class)
            .queryBuilder()
            .orderBy("review_day", true).where()
            .ne("box", LeitnerBox.LEARNED).and().ne("change", ChangeType.REMOVE).queryForFirst();
        if (nextCard != null) {
          // Both dates are truncated and the difference is taken as an absolute value, so a past
          // review day also counts as days away. For example, a card due three days after today
          // gives 259,200,000 ms / 86,400,000 = 3.
          long diffInMillies = Math.abs(
              DateHelper.truncateTime(nextCard.reviewDay).getTime() - DateHelper.truncateTime(today).getTime());
          nextReviewDays = (int) (diffInMillies / 1000 / 3600 / 24);
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
      // A positive day count shows the waiting message with that number. Otherwise the message
      // depends on whether any unlearned cards remain, and a SQLException leaves both counts at 0.
      if (nextReviewDays > 0) {
        emptyMessageView
            .setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(2131165898));
        String message = getString(2131886299, nextReviewDays);
        emptyMessageView.setText(TextUtils.localize(message));
      } else {
        emptyMessageView
            .setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(2131165892));
        int messageResource = 2131886521;
        int learningBoxCount = 0;
        try {
          learningBoxCount = (int) dataManager.databaseHelper.getDao(LeitnerCard.class)
              .queryBuilder().where()
              .ne("box", LeitnerBox.LEARNED)
              .and().ne("change", ChangeType.REMOVE)
              .countOf();
        } catch (SQLException e) {
          e.printStackTrace();
        }
        if (learningBoxCount == 0) {
          messageResource = 2131886297;
        }
        emptyMessageView.setText(messageResource);
      }
      // The reminder is refreshed each time the empty state is shown.
      Reminder.refresh(this);
    } else {
      emptyMessageView.setVisibility(View.GONE);
      noButton.setVisibility(View.VISIBLE);
      yesButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Holds a fixed list of the cards that were due when the adapter was built: not LEARNED, not
   * marked REMOVE, with review_day on or before today. Answers never remove cards from the list.
   * All holders share the four flip animators.
   */
  public class CardAdapter extends RecyclerView.e_2<CardAdapter.ViewHolder> {

    public List<LeitnerCard> cards;
    public Animator flipToBackAnimator;
    public Animator flipToFrontAnimator;
    public AnimatorSet flipSetAnimator;
    public Animator flipBackAnimator;

    public CardAdapter(Context aContext) {
      LeitnerManager dataManager = LeitnerManager.getInstance();
      Date today = DateHelper.getToday(true).getTime();
      try {
        cards = dataManager.databaseHelper.getDao(LeitnerCard.class).queryBuilder().where()
            .ne("box", LeitnerBox.LEARNED)
            .and().ne("change", ChangeType.REMOVE)
            .and().le("review_day", today)
            .query();
      } catch (SQLException e) {
        e.printStackTrace();
        // On a query failure the list is empty, so c() returns 0 and the empty state shows.
        cards = Collections.emptyList();
      }
      progressBar.setMax(cards.size());

      flipToBackAnimator = AnimatorInflater.loadAnimator(aContext, 2130837507);
      flipToFrontAnimator = AnimatorInflater.loadAnimator(aContext, 2130837508);
      flipSetAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(aContext, 2130837505);
      flipBackAnimator = AnimatorInflater.loadAnimator(aContext, 2130837506);
    }

    public LeitnerCard getCard(int position) {
      return cards.get(position);
    }

    @Override
    public ViewHolder j(ViewGroup parent, int viewType) {
      return createViewHolder(parent);
    }

    public ViewHolder createViewHolder(ViewGroup parent) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(2131558509, parent, false);
      return new CardAdapter.ViewHolder(view);
    }

    @Override
    public void m(ViewHolder holder) {
    }

    @Override
    public void h(ViewHolder holder, int position) {
      LeitnerCard aCard = cards.get(position);
      holder.termView.setText(aCard.word);
      holder.definitionView.setText(aCard.meaning);
      holder.termView.setTag(R.id.leitner_card_tag_card, aCard);
      holder.b_3.setTag(R.id.leitner_card_tag_card, aCard);
      holder.onFlipFinished();
      holder.b_3.setAnimation(null);
      holder.frontLayout.setAnimation(null);
      holder.backLayout.setAnimation(null);
      holder.b_3.setRotationY(0);
      holder.frontLayout.setRotationY(0);
      holder.backLayout.setRotationY(180);
      holder.frontLayout.setAlpha(1);
      holder.backLayout.setAlpha(0);
      holder.isFront = true;
      holder.b_3.setTag(R.id.leitner_card_tag_position, position);
    }

    @Override
    public int c() {
      return cards != null ? cards.size() : 0;
    }

    public class ViewHolder extends RecyclerView.a0 {

      public View frontLayout;
      public View backLayout;
      public TextView termView;
      public TextViewEx definitionView;
      public boolean isFront = true;
      public boolean isFlipping = false;
      /**
       * Both cancel and end release isFlipping, so an interrupted flip does not lock the card.
       */
      public Animator.AnimatorListener flipListener
          = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
          super.onAnimationCancel(animation);
          onFlipFinished();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          onFlipFinished();
        }
      };

      public void flipCard() {
        // Only the holder whose stored position equals layoutManager.w.f can flip, and isFlipping
        // blocks a new flip while one is running. The camera distance of 8000 times the display
        // density is scaled to the screen.
        int position = (Integer) b_3.getTag(R.id.leitner_card_tag_position);
        if (!isFlipping && layoutManager.w.f == position) {
          isFlipping = true;
          float scale = b_3.getContext().getResources().getDisplayMetrics().density;
          int flipDistance = 8000;
          frontLayout.setCameraDistance(flipDistance * scale);
          backLayout.setCameraDistance(flipDistance * scale);
          // The animators are shared by all holders, so each flip retargets them. The listener
          // goes only on the animator that targets b_3, so that animator's end decides when the
          // flip is finished.
          if (isFront) {
            backLayout.setRotationY(180);
            flipToBackAnimator.addListener(flipListener);
            flipToBackAnimator.setTarget(b_3);
            flipBackAnimator.setTarget(frontLayout);
            flipSetAnimator.setTarget(backLayout);
            flipToBackAnimator.start();
            flipSetAnimator.start();
          } else {
            flipToFrontAnimator.addListener(flipListener);
            flipToFrontAnimator.setTarget(b_3);
            flipSetAnimator.setTarget(frontLayout);
            flipBackAnimator.setTarget(backLayout);
            flipToFrontAnimator.start();
            flipSetAnimator.start();
          }
          flipBackAnimator.start();
        }
      }

      /**
       * Which side is showing is derived from the front layout's alpha after the animation, not
       * toggled, so it stays correct after a cancel. Listeners are cleared from both shared
       * animators so this holder's listener cannot fire for another holder's flip, and any
       * exception from that is ignored.
       */
      public final void onFlipFinished() {
        isFlipping = false;
        isFront = frontLayout.getAlpha() > 0;
        try {
          flipToFrontAnimator.removeAllListeners();
          flipToBackAnimator.removeAllListeners();
        } catch (Exception e) { }
      }

      public ViewHolder(View view) {
        super(view);
        frontLayout = view.findViewById(R.id.leitner_card_front_layout);
        backLayout = view.findViewById(R.id.cardview_back_layout);
        termView = (TextView)view.findViewById(R.id.leitner_card_item_term);
        definitionView = (TextViewEx)view.findViewById(R.id.leitner_card_item_definition);
        // Left and right swipes and a tap all flip the card; up and down swipes do nothing here.
        view.setOnTouchListener(new SwipeTouchListener(view.getContext()) {
          @Override
          public void onSwipeRight() {
            flipCard();
          }

          @Override
          public void onSwipeTop() {

          }

          @Override
          public void onSwipeLeft() {
            flipCard();
          }

          @Override
          public void onClick() {
            flipCard();
          }

          @Override
          public void onSwipeBottom() {

          }
        });
        // The term is spoken only while the front side is showing, using the card stored in the
        // view's tag at bind time.
        termView.setOnClickListener((v) -> {
          if (isFront) {
            LeitnerCard aCard = (LeitnerCard) v.getTag(R.id.leitner_card_tag_card);
            speakWordFromList(LeitnerActivity.this, aCard);
          }
        });
      }
    }
  }
}
