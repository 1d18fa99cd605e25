/*
 * Tracks word review progress. The constructor gets the repository and Leitner instances and then
 * launches FetchCardsContinuation in viewModelScope, which is cancelled when the model is cleared.
 * Lists of card changes paired with words reach listeners through progressLiveData, and the review
 * position through progressFlow.
 */
package app.glossary.viewmodel;

import androidx.lifecycle.ViewModelKt;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.dictionary.CardChange;
import app.dictionary.WordEntity;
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
import util.result.Resource2;

import java.util.List;

public final class ProgressViewModel extends ViewModel {

    public final GlossaryRepository repository;
    public final LeitnerRepository preferences;

    /**
     * Starts Idle; progressView is the same object, so it can be written as well.
     */
    public final MutableLiveData<Resource2<List<kotlin.Pair<CardChange, WordEntity>>>> progressLiveData = new MutableLiveData(Resource2.Idle.INSTANCE);
    public final MutableLiveData progressView = this.progressLiveData;

    /**
     * Starts at index 0, so getCount returns 0 until the state is replaced.
     */
    public final MutableStateFlow progressFlow = StateFlowKt.MutableStateFlow(new WordReviewUiState(0));
    public final StateFlow progressView2 = FlowKt.asStateFlow(this.progressFlow);

    public final Mutex disposables = MutexKt.Mutex(false);
    public int position;

    public ProgressViewModel() {
        super();

        repository = GlossaryRepositoryImpl.getInstance();
        preferences = LeitnerRepositoryImpl.Companion.getInstance();

        // Launched after both repository fields are assigned, so they are already set when the job
        // starts.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new FetchCardsContinuation(this).invoke(continuation));
    }

    public final int getCount() {
        // The cast expects progressFlow to hold a WordReviewUiState.
        return ((WordReviewUiState) progressFlow.getValue()).getCurrentIndex();
    }
}
