/*
 * Loads Leitner card statistics into a state flow and listens for EventBus events through
 * receiver. The constructor launches LoadStatisticsLambda in viewModelScope and then registers
 * receiver on the default EventBus; onCleared unregisters it, so each model stops getting events
 * only once it is cleared. Statistics is an immutable value type whose equality and hash cover all
 * four counts.
 */
package app.glossary.viewmodel;

import org.greenrobot.eventbus.EventBus;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import app.data.repository.GlossaryRepository;
import app.data.repository.GlossaryRepositoryImpl;
import app.data.repository.LeitnerRepository;
import app.data.repository.LeitnerRepositoryImpl;
import util.result.Resource2;

public final class StatisticsViewModel extends ViewModel {

    public static final class Statistics {
        public final int learnedCards;
        public final int learningCards;
        public final int todayCards;
        public final int todayReviewed;

        /**
         * The no-argument form sets all four counts to zero.
         */
        public Statistics() {
            this.learnedCards = 0;
            this.learningCards = 0;
            this.todayCards = 0;
            this.todayReviewed = 0;
        }

        public Statistics(int learnedCards, int learningCards,
                          int todayCards, int todayReviewed) {
            this.learnedCards = learnedCards;
            this.learningCards = learningCards;
            this.todayCards = todayCards;
            this.todayReviewed = todayReviewed;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            // For the counts 1, 2, 3 and 4 this renders as Statistics(learnedCards=1,
            // learningCards=2, todayCards=3, todayReviewed=4).
            sb.append("Statistics(").append("learnedCards=").append(this.learnedCards)
                    .append(", learningCards=").append(this.learningCards)
                    .append(", todayCards=").append(this.todayCards)
                    .append(", todayReviewed=").append(this.todayReviewed)
                    .append(')');
            return sb.toString();
        }

        @Override
        public final int hashCode() {
            // Folds the counts in field order with multiplier 31; for (1, 2, 3, 4) the steps are
            // 1, then 33, then 1026, then 31810. Equal objects give equal hashes because equals
            // compares the same four fields.
            int result = learnedCards;
            result = 31 * result + Integer.hashCode(learningCards);
            result = 31 * result + Integer.hashCode(todayCards);
            result = 31 * result + Integer.hashCode(todayReviewed);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            // instanceof also rejects null, and because Statistics is final no subclass can make
            // equals asymmetric.
            if (!(other instanceof Statistics)) {
                return false;
            }

            Statistics temp = (Statistics) other;
            if (this.learnedCards != temp.learnedCards) {
                return false;
            }

            if (this.learningCards != temp.learningCards) {
                return false;
            }

            if (this.todayCards != temp.todayCards) {
                return false;
            }

            return this.todayReviewed == temp.todayReviewed;
        }
    }

    public final GlossaryRepository repository;
    public final LeitnerRepository preferences;

    /**
     * Starts Idle.
     */
    public final MutableStateFlow<Resource2<Statistics>> statistics
            = StateFlowKt.MutableStateFlow(Resource2.Idle.INSTANCE);
    /**
     * uiState is the same mutable flow, not a read-only view, so setting either one changes both.
     */
    public final MutableStateFlow<Resource2<Statistics>> uiState
            = this.statistics;
    public final StatisticsEventSubscriber receiver;

    public StatisticsViewModel() {
        super();

        repository = GlossaryRepositoryImpl.getInstance();
        preferences = LeitnerRepositoryImpl.Companion.getInstance();

        // Created before registration, because EventBus.register needs the instance.
        receiver = new StatisticsEventSubscriber(this);

        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> new LoadStatisticsLambda(this).invoke(continuation));
        // The default EventBus keeps a reference to receiver until onCleared unregisters it.
        EventBus.getDefault().register(receiver);
    }

    @Override
    public final void onCleared() {
        EventBus.getDefault().unregister(receiver);
    }
}
