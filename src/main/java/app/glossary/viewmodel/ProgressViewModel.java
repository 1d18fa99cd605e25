package app.glossary.viewmodel;

import A2.X_2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.dictionary.CardChange;
import app.dictionary.WordEntity;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import repository.GlossaryRepository;
import app.data.repository.GlossaryRepositoryImpl;
import app.data.repository.LeitnerRepository;
import app.data.repository.LeitnerRepositoryImpl;
import util.result.Resource2;

import java.util.List;

public final class ProgressViewModel extends ViewModel {

    public final GlossaryRepository repository;
    public final LeitnerRepository preferences;

    public final MutableLiveData<Resource2<List<wc.o_2<CardChange, WordEntity>>>> progressLiveData = new MutableLiveData<>(Resource2.Idle.INSTANCE);
    /**
     * Same object as progressLiveData under a second name.
     */
    public final MutableLiveData progressView = this.progressLiveData;

    /**
     * Starts at index 0; getCount reads currentIndex from this flow.
     */
    public final MutableStateFlow progressFlow = StateFlowKt.MutableStateFlow(new WordReviewUiState(0));
    public final me.M_2 progressView2 = new me.M_2<>(this.progressFlow);

    public final se.d_2 disposables = se.e_2.a();
    public int position;

    public ProgressViewModel() {
        super();

        repository = GlossaryRepositoryImpl.provider.get();
        preferences = LeitnerRepositoryImpl.holder.get();

        X_2.o(C8.a_2.o(this), null, null,
                new FetchCardsContinuation(this, null), 3);
    }

    /**
     * Returns the current index of the review state, not a total of cards.
     */
    public final int getCount() {
        return ((WordReviewUiState) progressFlow.getValue()).currentIndex;
    }
}
