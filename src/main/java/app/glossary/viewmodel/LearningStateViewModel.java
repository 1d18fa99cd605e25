/*
 * Holds the screen state for looking up a word, translating text and toggling a word's Leitner
 * learning state, and plays a word's audio. findWord, translate and toggleLearning each launch a
 * coroutine in viewModelScope, so their work is cancelled when the model is cleared; the jobs
 * publish into the mutable flows, which listeners read through the matching read-only views. speak
 * and playPronunciation run outside coroutines, and each builds its own platform player that it
 * shuts down or releases when playback ends.
 */
package app.glossary.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

import app.data.repository.GlossaryRepository;
import app.data.repository.GlossaryRepositoryImpl;
import app.data.repository.LeitnerRepository;
import app.data.repository.LeitnerRepositoryImpl;
import translation.Translation;
import app.dictionary.DictionaryEntry;
import app.glossary.SmartDictResult;
import ir.caldenix.base.app.AppContext;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import java.io.IOException;
import java.util.Locale;
import util.result.Resource2;

public final class LearningStateViewModel extends ViewModel {

    public final GlossaryRepository repository;
    public final LeitnerRepository preferences;

    /**
     * Starts Idle; learningStateView wraps it with asStateFlow, so listeners can read the value
     * but not set it.
     */
    public final MutableStateFlow learningStateFlow = StateFlowKt.MutableStateFlow(Resource2.Idle.INSTANCE);
    public final StateFlow<Resource2<SmartDictResult>> learningStateView = FlowKt.asStateFlow(learningStateFlow);

    /**
     * Starts Idle like learningStateFlow; cardsStateView is its read-only view.
     */
    public final MutableStateFlow cardsStateFlow = StateFlowKt.MutableStateFlow(Resource2.Idle.INSTANCE);
    public final StateFlow<Resource2<Translation[]>> cardsStateView = FlowKt.asStateFlow(cardsStateFlow);

    /**
     * Starts UNAVAILABLE; sourceView is its read-only view.
     */
    public final MutableStateFlow sourceFlow = StateFlowKt.MutableStateFlow(LearningState.UNAVAILABLE);
    public final StateFlow<LearningState> sourceView = FlowKt.asStateFlow(sourceFlow);

    /**
     * Both mutexes are created unlocked, which is what the false argument means.
     */
    public final Mutex loadJob = MutexKt.Mutex(false);
    public final Mutex updateJob = MutexKt.Mutex(false);

    public LearningStateViewModel() {
        super();

        // Both repositories are obtained from their getInstance methods once, at construction.
        repository = GlossaryRepositoryImpl.getInstance();
        preferences = LeitnerRepositoryImpl.Companion.getInstance();
    }

    /** Looks the query up; the result lands in learningStateFlow, then the learning state is fetched. */
    public final void findWord(String query) {
        // Each call starts a new job and does not cancel an earlier lookup that is still running.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new FindWordJob(this, query).invoke(continuation));
    }

    /** Translates the text; the result lands in cardsStateFlow. */
    public final void translate(String text) {
        // Each call starts its own job; earlier translations are not cancelled.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> TranslateWordCoroutineKt.translateWord(this, text, continuation));
    }

    /** Toggles the Leitner state of the word loaded now; the job reads that word itself. */
    public final void toggleLearning(Object entry) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new ToggleLeitnerJob(this).invoke(continuation));
    }

    /** Reads the text aloud with the platform text-to-speech in US English. */
    public final void speak(String text) {
        // The one-element array lets the init callback reach the engine through engine[0], which
        // is filled in once the constructor returns.
        final TextToSpeech[] engine = new TextToSpeech[1];
        engine[0] = new TextToSpeech(AppContext.context, status -> {
            // On any init status but SUCCESS, the engine is shut down at once instead of being
            // left running.
            if (status == TextToSpeech.SUCCESS) {
                engine[0].setLanguage(Locale.US);
                // The listener frees the engine once the utterance finishes or fails; onStart
                // needs no work.
                engine[0].setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        engine[0].shutdown();
                    }

                    @Override
                    public void onError(String utteranceId) {
                        engine[0].shutdown();
                    }
                });
                // A rejected speak request is shut down right away.
                if (engine[0].speak(text, TextToSpeech.QUEUE_ADD, null, "speak") != TextToSpeech.SUCCESS) {
                    engine[0].shutdown();
                }
            } else {
                engine[0].shutdown();
            }
        });
    }

    /** Plays the pronunciation's audio; a pronunciation without audio plays nothing. */
    public final void playPronunciation(DictionaryEntry.Phonetic pronunciation) {
        // A null audio source returns before any player is made, so there is nothing to release.
        if (pronunciation.getAudio() == null) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(pronunciation.getAudio());
            // Playback starts only when asynchronous preparation completes, because prepareAsync
            // returns before the data is ready.
            player.setOnPreparedListener(MediaPlayer::start);
            // Releases the player when playback reaches the end.
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepareAsync();
        } catch (IOException e) {
            // setDataSource can throw IOException before preparation starts, so the player is
            // released here to free its resources.
            player.release();
        }
    }

    /** The state of the looked-up word; its flow is learningStateView. */
    public final State state = new State(learningStateView);

    /** A state of this model as the listeners read it: the flow that holds it. */
    public static final class State {
        /**
         * Holds the same read-only flow that learningStateView refers to, not a copy.
         */
        public final StateFlow<Resource2<SmartDictResult>> flow;

        State(StateFlow<Resource2<SmartDictResult>> flow) {
            this.flow = flow;
        }
    }
}
