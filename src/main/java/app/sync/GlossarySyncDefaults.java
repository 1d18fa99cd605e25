/*
 * Supplies one of three values from invoke(), chosen by variant. Variant 0 gives BookBinding's
 * work info for GlossarySyncWorker.workId, 1 gives a new empty list on every call, and any other
 * value gives the shared ActivityRepository instance.
 */
package app.sync;

import android.content.Context;

import ir.caldenix.account.content.GlossarySyncWorker;
import ir.caldenix.base.app.AppContext;

import java.util.ArrayList;
import java.util.UUID;

import kotlin.jvm.functions.Function0;

import work.BookBinding;

import features.ActivityRepository;

public final class GlossarySyncDefaults implements Function0 {

    // Selects which value invoke() supplies
    public final int variant;

    public GlossarySyncDefaults(int v) {
        this.variant = v;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                // Unused; the read initializes the worker class
                UUID workId = GlossarySyncWorker.workId;
                Context context = AppContext.context;
                // Variant 0 cannot run before the application context is set; a null context
                // throws IllegalStateException.
                if (context == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return BookBinding.getInstance(context).getWorkInfo(GlossarySyncWorker.workId);
            case 1:
                return new ArrayList();
            default:
                return ActivityRepository.instance;
        }

    }
}
