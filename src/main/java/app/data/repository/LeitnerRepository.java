package app.data.repository;

import app.glossary.viewmodel.LoadStatisticsLambda;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import model.CardChange;

/**
 * Methods taking a continuation are suspend functions: each returns either its result or the
 * coroutine suspension marker.
 */
public interface LeitnerRepository {

    Object getLearnedCards(SuspendLambda suspendLambda);

    Object observeCards(LoadStatisticsLambda lambda);

    Object getDueCards(SuspendLambda suspendLambda);

    Object updateCardState(String word, int box, boolean flag, ContinuationImpl continuationImpl);

    Object updateCard(LoadStatisticsLambda lambda);

    Object addWord(SuspendLambda suspendLambda);

    Object isCardActive(String word, int box, ContinuationImpl continuationImpl);

    /**
     * The word and box identify the card for addCard, isCardActive and removeCard alike.
     */
    Object addCard(String word, int box, ContinuationImpl continuationImpl);

    Object fetchCards(boolean flag, ContinuationImpl continuationImpl);

    Object removeCard(String word, int box, ContinuationImpl continuationImpl);

    Object fetchLearnedCards(boolean flag, ContinuationImpl continuationImpl);

    Object fetchCardsFromServer(boolean flag, ContinuationImpl continuationImpl);

    Object removeLearningCards(ContinuationImpl continuationImpl);

    Object removeLearnedCards(ContinuationImpl continuationImpl);

    Object undoCard(CardChange cardChange, ContinuationImpl continuationImpl);

}
