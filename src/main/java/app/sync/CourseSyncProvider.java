/*
 * Supplies one of three values from invoke(), picked by variant. Variant 0 gives BookBinding's
 * work info for CourseSyncWorker.workId, 1 gives a new AppSettings built on the app context on
 * each call, and any other value gives the shared ItemListFragment instance.
 */
package app.sync;

import android.content.Context;

import ir.caldenix.account.content.CourseSyncWorker;
import ir.caldenix.base.app.AppContext;

import kotlin.jvm.functions.Function0;
import app.settings.AppSettings;

import work.BookBinding;

import features.ItemListFragment;

public final class CourseSyncProvider implements Function0 {

    // Selects which value invoke() supplies
    public final int variant;

    public CourseSyncProvider(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        // Variants 0 and 1 both read AppContext.context and throw IllegalStateException while it
        // is null; variant 2 and above need no context.
        Context context;
        switch (variant) {
            case 0:
                // Unused; the read initializes the worker class
                CourseSyncWorker.Companion companion = CourseSyncWorker.companion;
                context = AppContext.context;
                if (context == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return BookBinding.getInstance(context).getWorkInfo(CourseSyncWorker.workId);
            case 1:

                context = AppContext.context;
                if (context == null) {
                    throw new IllegalStateException("Required value was null.");
                }

                return new AppSettings(context);
            default:
                return ItemListFragment.instance;
        }
    }
}
