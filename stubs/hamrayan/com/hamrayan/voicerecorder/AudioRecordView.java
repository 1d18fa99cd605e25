// Stand-in for the private hamrayan voice recorder's AudioRecordView (com.hamrayan.voicerecorder), which no registry
// serves: only what the app calls (setActivity, setCallback and the callback). A bar with a SlidePanelView and a
// RecordCircleView. Holding the circle shows the recording state and time; releasing it finishes, unless the
// finger slid left past a third of the bar (cancel) or up past the circle's height (lock: recording goes on
// until the circle is tapped; tapping the panel then pauses). A press shorter than 300 ms counts as a click.
// The activity's screen stays on while a recording is shown. While locked, a delete and a next button show (the
// library's ids audio_delete and audio_next, which the app looks up).
package com.hamrayan.voicerecorder;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class AudioRecordView extends FrameLayout {
    public enum RecordingState { IDLE, RECORDING, LOCK }

    /** What the user asked for. */
    public interface Callback {
        /** Released the held button, or tapped it while locked: the recording is done. */
        void onRecordFinish();

        /** Tapped the panel while locked. */
        void onRecordPause();

        /** Slid the held button away to cancel. */
        void onRecordCancel();

        /** Pressed the button too shortly to record. */
        void onClick();
    }

    private static final long CLICK_MS = 300;

    private final RecordCircleView circle;
    private final SlidePanelView panel;
    private final android.view.View deleteButton;
    private final android.view.View nextButton;
    private Activity activity;
    private Callback callback;

    /** The status row views the app binds into this bar once its record layout is inflated. */
    public Object statusViews;
    private RecordingState recordingState = RecordingState.IDLE;
    private long downTime;
    private float downX;
    private float downY;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (recordingState != RecordingState.IDLE) {
                panel.show(SystemClock.uptimeMillis() - downTime, recordingState == RecordingState.LOCK);
                postDelayed(this, 500);
            }
        }
    };

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panel = new SlidePanelView(context);
        panel.setVisibility(INVISIBLE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        circle = new RecordCircleView(context);
        addView(circle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        deleteButton = lockButton(context, "audio_delete", Gravity.START);
        nextButton = lockButton(context, "audio_next", Gravity.END);
        panel.setListener(() -> {
            if (recordingState == RecordingState.LOCK && callback != null) {
                callback.onRecordPause();
            }
        });
        circle.setOnTouchListener((v, event) -> onCircleTouch(event));
    }

    private android.view.View lockButton(Context context, String idName, int gravity) {
        android.widget.ImageView button = new android.widget.ImageView(context);
        button.setId(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
        button.setVisibility(GONE);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return button;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public RecordingState getRecordingState() {
        return recordingState;
    }

    public boolean isLocked() {
        return recordingState == RecordingState.LOCK;
    }

    private boolean onCircleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (recordingState == RecordingState.LOCK) {
                    setState(RecordingState.IDLE);
                    if (callback != null) {
                        callback.onRecordFinish();
                    }
                    return false;
                }
                downTime = SystemClock.uptimeMillis();
                downX = event.getRawX();
                downY = event.getRawY();
                setState(RecordingState.RECORDING);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recordingState != RecordingState.RECORDING) {
                    return false;
                }
                float dx = downX - event.getRawX();
                float dy = downY - event.getRawY();
                circle.setTranslationX(-Math.max(0f, dx));
                if (dx > getWidth() / 3f) {
                    setState(RecordingState.IDLE);
                    if (callback != null) {
                        callback.onRecordCancel();
                    }
                } else if (dy > circle.getHeight()) {
                    setState(RecordingState.LOCK);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recordingState != RecordingState.RECORDING) {
                    return true;
                }
                boolean shortPress = SystemClock.uptimeMillis() - downTime < CLICK_MS;
                setState(RecordingState.IDLE);
                if (callback != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        callback.onRecordCancel();
                    } else if (shortPress) {
                        callback.onClick();
                    } else {
                        callback.onRecordFinish();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void setState(RecordingState state) {
        recordingState = state;
        circle.setState(state);
        circle.setTranslationX(0f);
        boolean showing = state != RecordingState.IDLE;
        panel.setVisibility(showing ? VISIBLE : INVISIBLE);
        deleteButton.setVisibility(state == RecordingState.LOCK ? VISIBLE : GONE);
        nextButton.setVisibility(state == RecordingState.LOCK ? VISIBLE : GONE);
        removeCallbacks(ticker);
        if (showing) {
            ticker.run();
        }
        if (activity != null) {
            if (showing) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    /** An animation step of the bar handed to it by the app; this stand-in draws no animation, so nothing changes. */
    public static Object handleAnimator(AudioRecordView view, android.animation.Animator animator) {
        return kotlin.Unit.INSTANCE;
    }
}
