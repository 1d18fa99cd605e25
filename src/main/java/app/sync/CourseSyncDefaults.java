/*
 * Supplies one of three values from invoke(), chosen by the variant fixed at construction. Variant
 * 0 gives BookBinding's work info for CourseSyncWorker.retryWorkId, 1 gives a new empty list on
 * each call, and any other value gives the shared InputExercise instance.
 */
package app.sync;

import android.content.Context;

import ir.caldenix.account.content.CourseSyncWorker;
import ir.caldenix.base.app.AppContext;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import work.BookBinding;

import features.InputExercise;

public final class CourseSyncDefaults implements Function0 {

    // Selects which value invoke() supplies
    public final int variant;

    public CourseSyncDefaults(int v) {
        this.variant = v;
    }


    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                // Unused; the read initializes the worker class
                CourseSyncWorker.Companion companion = CourseSyncWorker.companion;
                Context context = AppContext.context;
                // Variant 0 needs the application context to be set; without it, invoke() throws
                // IllegalStateException instead of returning.
                if (context == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return BookBinding.getInstance(context).getWorkInfo(CourseSyncWorker.retryWorkId);
            case 1:
                return new ArrayList();
            default:
                return InputExercise.instance;
        }
    }
}
