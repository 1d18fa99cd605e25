package app.glossary.viewmodel;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import repository.GlossaryRepository;
import app.data.repository.GlossaryRepositoryImpl;
import app.data.repository.LeitnerRepository;
import app.data.repository.LeitnerRepositoryImpl;
import util.result.Resource2;

public final class LearningStateViewModel extends ViewModel {

    public final GlossaryRepository repository;
    public final LeitnerRepository preferences;

    /**
     * Each state is held in a flow field and also exposed through a view built on that same flow.
     */
    public final MutableStateFlow learningStateFlow = StateFlowKt.MutableStateFlow(Resource2.Idle.INSTANCE);
    public final me.M_2 learningStateView = new me.M_2<>(learningStateFlow);

    public final MutableStateFlow cardsStateFlow = StateFlowKt.MutableStateFlow(Resource2.Idle.INSTANCE);
    public final me.M_2 cardsStateView = new me.M_2<>(cardsStateFlow);

    /**
     * Starts at UNAVAILABLE, while the other two flows start at Idle.
     */
    public final MutableStateFlow sourceFlow = StateFlowKt.MutableStateFlow(LearningState.UNAVAILABLE);
    public final me.M_2 sourceView = new me.M_2<>(sourceFlow);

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
}
