/*
 * Supplies one of two values from invoke(), chosen by variant. Variant 0 gives BookBinding's work
 * info for ReaderSyncWorker.workId, and any other value gives a new EditDistance built with the
 * arguments 1.0f, 1.0f and false.
 */
package app.sync;

import android.content.Context;

import ir.caldenix.account.content.ReaderSyncWorker;
import ir.caldenix.base.app.AppContext;

import java.util.UUID;

import kotlin.jvm.functions.Function0;

import work.BookBinding;

import text.alignment.EditDistance;

public final class ReaderSyncProvider implements Function0 {

    // Selects which value invoke() supplies
    public final int variant;

    public ReaderSyncProvider(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Unused; the read initializes the worker class
                UUID workId = ReaderSyncWorker.workId;
                Context context = AppContext.context;
                // Only variant 0 needs the application context, and it throws
                // IllegalStateException while that context is null.
                if (context == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return BookBinding.getInstance(context).getWorkInfo(ReaderSyncWorker.workId);
            default:
                return new EditDistance(1.0f, 1.0f, false);

        }
    }
}
