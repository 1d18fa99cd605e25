/*
 * Resumption frame for LeitnerRepositoryImpl.undoCard. It keeps the CardChange being undone, a
 * state label and the resumed value across a suspension, and on resume it calls undoCard again
 * with itself.
 */
package app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import app.dictionary.CardChange;

// undoCard в LeitnerRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.LeitnerRepositoryImpl",
    f = "LeitnerRepositoryImpl.kt",
    l = {246},
    m = "undoCard"
)
public final class UndoCardContinuation extends ContinuationImpl {
    // Holds the change being undone, so it is still available after undoCard suspends.
    public CardChange change;
    public int label;
    public final LeitnerRepositoryImpl repository;
    public Object result;
    public LeitnerRepositoryImpl owner;

    public UndoCardContinuation(LeitnerRepositoryImpl repository, ContinuationImpl self) {
        super(self);
        this.repository = repository;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the frame as resumed, so undoCard can tell it apart from a first
        // call.
        label |= Integer.MIN_VALUE;
        return this.repository.undoCard(null, this);
    }
}
