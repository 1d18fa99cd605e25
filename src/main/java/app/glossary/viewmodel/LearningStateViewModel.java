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

import repository.GlossaryRepository;
import app.data.repository.GlossaryRepositoryImpl;
import app.data.repository.LeitnerRepository;
import app.data.repository.LeitnerRepositoryImpl;
import translation.Translation;
import util.result.Resource2;

public final class LearningStateViewModel extends ViewModel {

    public final GlossaryRepository repository;
    public final LeitnerRepository preferences;

    /**
     * Each state is held in a flow field and also exposed through a view built on that same flow.
     */
    public final MutableStateFlow learningStateFlow = StateFlowKt.MutableStateFlow(Resource2.Idle.INSTANCE);
    public final StateFlow<Resource2<?>> learningStateView = FlowKt.asStateFlow(learningStateFlow);

    public final MutableStateFlow cardsStateFlow = StateFlowKt.MutableStateFlow(Resource2.Idle.INSTANCE);
    public final StateFlow<Resource2<Translation[]>> cardsStateView = FlowKt.asStateFlow(cardsStateFlow);

    /**
     * Starts at UNAVAILABLE, while the other two flows start at Idle.
     */
    public final MutableStateFlow sourceFlow = StateFlowKt.MutableStateFlow(LearningState.UNAVAILABLE);
    public final StateFlow<LearningState> sourceView = FlowKt.asStateFlow(sourceFlow);

    public final se.d_2 loadJob = se.e_2.a();
    public final se.d_2 updateJob = se.e_2.a();

    /**
     * Only fetches the repositories; unlike the statistics model, no loading starts here.
     */
    public LearningStateViewModel() {
        super();

        repository = GlossaryRepositoryImpl.provider.get();
        preferences = LeitnerRepositoryImpl.holder.get();
    }

    /** Looks the query up; the result lands in learningStateFlow, then the learning state is fetched. */
    public final void findWord(String query) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new FindWordJob(this, query).invoke(continuation));
    }

    /** Translates the text; the result lands in cardsStateFlow. */
    public final void translate(String text) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> TranslateWordCoroutineKt.translateWord(this, text, continuation));
    }

    /** Toggles the Leitner state of the word loaded now; the job reads that word itself. */
    public final void toggleLearning(Object entry) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new ToggleLeitnerJob(this).invoke(continuation));
    }
}
