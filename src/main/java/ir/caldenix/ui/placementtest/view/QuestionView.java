/*
 * Shows one placement-test question: its comment and question text, one ChoiceView per choice, and
 * a play button when the question has audio. bindQuestion always resets first, which stops
 * observing any previous audio and clears the old choices. It then builds the new choices and, for
 * a completed question, selects the saved answer and reveals the results. For an unanswered
 * question with audio, it registers the inner listener with the download manager for that audio
 * URL. The listener starts playback once the file is available and asks for a download the first
 * time the file is reported unavailable.
 */
package ir.caldenix.ui.placementtest.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dj.ViewClickListener;

import hj.ChoiceTouchListener;
import hj.PlaybackCallback;

import ir.caldenix.R;
import ir.caldenix.app.ErrorMessages;
import ir.caldenix.app.PlaybackManager;
import ir.caldenix.data.AudioDownloadManager;
import ir.caldenix.widget.PlayButton;

import pj.UiUtils;

import ti.TextFormatter;

import ui.LinkMovement;

import yh.Choice;
import yh.Question;

public class QuestionView extends RelativeLayout {

    public static final int DEFAULT_INDEX = 0;

    public TextView questionView;
    public LinearLayout choiceLayout;
    public TextView commentView;
    public PlayButton playButton;
    public PlaybackManager audioPlayer;
    public Question question;
    public AudioDownloadManager currentAudio;
    /**
     * A single listener instance is used, so the same object is registered and unregistered across
     * audio changes, and its lastAudio value survives rebinding.
     */
    public final PlaybackListener playbackListener = new PlaybackListener();

    public QuestionView(Context context) {
        super(context);
        inflateViews(context);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }

    public final void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.placement_test_question_view, this);
        commentView = findViewById(R.id.txt_comment);
        questionView = findViewById(R.id.txt_question);
        choiceLayout = findViewById(R.id.choiceLayout);
        playButton = findViewById(R.id.btn_play);
        playButton.setOnClickListener(new ViewClickListener(this, 1));
        // The player is a shared instance, which is why stopObserving compares the player's
        // current URI before stopping it.
        audioPlayer = PlaybackManager.instance();
    }

    public final void stopObserving() {
        if (currentAudio != null) {
            // Errors while unregistering are swallowed so that cleanup still stops playback and
            // clears currentAudio.
            try {
                currentAudio.unregisterObserver(playbackListener);
            } catch (Exception ignore) {
            }
            // The player is stopped only if it is playing this view's audio, which leaves other
            // sources untouched.
            if (currentAudio.getUri().equals(audioPlayer.currentUri))
                audioPlayer.stopPlayback(true);
        }
        currentAudio = null;
    }

    /**
     * Does nothing when the question has no audio. If a different URL is already observed, that
     * one is released first. If the URL is the same, the existing registration is kept, so calling
     * this twice does not register twice.
     */
    public final void startObserving() {
        if (question.getAudio() == null)
            return;
        if (currentAudio != null && !currentAudio.url.equals(question.getAudio()))
            stopObserving();
        if (currentAudio == null) {
            currentAudio = AudioDownloadManager.get(question.getAudio());
            currentAudio.registerObserver(playbackListener);
        }
    }

    public final void bindQuestion(Question question, boolean completed) {
        // Resetting first removes the choices of any earlier question; without it, the choice
        // cards would pile up in the layout.
        reset();
        this.question = question;
        commentView.setText(TextFormatter.formatTitle(question.getText()));
        questionView.setText(TextFormatter.formatTitle(question.getDescription()));

        for (Choice choice : question.getChoices()) {
            // Inflated without attaching to a parent so the card can be added to choiceLayout with
            // explicit full-width layout params.
            ChoiceView choiceView = (ChoiceView) LayoutInflater.from(getContext()).inflate(R.layout.test_choice_view, this, false);
            choiceView.setChoice(choice);
            // The choice is also stored as a tag, which getSelectedOne reads back.
            choiceView.setTag(R.id.tag_data, choice);
            choiceView.setClickable(true);
            choiceView.setOnTouchListener(new ChoiceTouchListener(this, choiceView));
            choiceLayout.addView(choiceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // For a completed question, the card whose text equals the stored answer is selected
            // before showResult binds it. The reveal therefore reflects the saved answer, and
            // later selection calls are ignored.
            if (completed) {
                choiceView.setEnabled(false);
                choiceView.setSelected(choiceView.getChoice().text.equals(question.getAnswer()));
                choiceView.showResult();
            }
        }
        // Replaces the INVISIBLE state set by reset: GONE when there is no audio, VISIBLE
        // otherwise.
        playButton.setVisibility(question.getAudio() == null ? GONE : VISIBLE);
        questionView.setMovementMethod(LinkMovement.getInstance());
        // Passes the completed state to the link movement instance that was just set on the
        // question text.
        LinkMovement.getInstance().answered = completed;
        // Audio is observed only for questions that are not yet answered.
        if (!completed)
            startObserving();
    }

    public final void reset() {
        stopObserving();
        playButton.setVisibility(INVISIBLE);
        choiceLayout.removeAllViews();
    }

    /**
     * Returns the tagged Choice of the first selected card in layout order, or null when no card
     * is selected.
     */
    public Choice getSelectedOne() {
        ChoiceView view;
        for (int i = 0; i < choiceLayout.getChildCount(); i++) {
            view = (ChoiceView) choiceLayout.getChildAt(i);
            if (view.isSelected())
                return (Choice) view.getTag(R.id.tag_data);
        }
        return null;
    }

    private final class PlaybackListener implements AudioDownloadManager.AudioStateListener {

        /**
         * The last audio this listener asked to download. A second UNAVAILABLE report for that
         * same audio puts the button back to PLAY instead of starting another download.
         */
        public AudioDownloadManager lastAudio;

        @Override
        public final void onStateChanged(AudioDownloadManager audio, AudioDownloadManager.AudioState state) {
            switch (state) {
                case AVAILABLE: {
                    Uri uri = audio.getUri();
                    PlaybackManager player = PlaybackManager.instance();
                    // Points the shared player at the audio's URI, attaches a completion callback
                    // bound to this view, then starts playback from position 0.
                    player.setSource(uri, null);
                    player.setOnCompletion(new PlaybackCallback(QuestionView.this));
                    PlaybackManager.instance().play(0L, 500L);
                    break;
                }
                case DOWNLOADING:
                    // Shows download progress starting at 0.
                    playButton.setDownloading(0);
                    break;
                case UNAVAILABLE:
                    if (audio.equals(lastAudio)) {
                        playButton.setState(PlayButton.State.PLAY);
                        break;
                    }
                    lastAudio = audio;
                    audio.download();
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onError(final Throwable t) {
            // Any error from the audio manager is shown as a toast, using a message derived from
            // the throwable.
            UiUtils.showToast(getContext(), ErrorMessages.getMessage(t));
        }
    }
}
