/*
 * Supplies one of two values from invoke(), chosen by variant. Variant 0 gives BookBinding's work
 * info for UserActivitySyncWorker.workId. Any other value gives a File named assets under the
 * directory that StorageDirs.externalFilesDir returns for units.
 */
package app.sync;

import android.content.Context;

import ir.caldenix.account.content.UserActivitySyncWorker;
import ir.caldenix.base.app.AppContext;

import java.io.File;
import java.util.UUID;

import kotlin.jvm.functions.Function0;
import app.routing.StorageDirs;

import work.BookBinding;

public final class UserActivitySyncProvider implements Function0 {

    // Selects which value invoke() supplies
    public final int variant;

    public UserActivitySyncProvider(int variant) {
        this.variant = variant;
    }


    @Override
    public final Object invoke() {
        // Both branches read AppContext.context and throw IllegalStateException when it is null,
        // so neither value can be produced before the application context is set.
        Context context;
        switch (variant) {
            case 0:
                // Unused; the read initializes the worker class
                UUID workId = UserActivitySyncWorker.workId;
                context = AppContext.context;
                if (context == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return BookBinding.getInstance(context).getWorkInfo(UserActivitySyncWorker.workId);
            default:
                context = AppContext.context;
                if (context == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                final File externalFilesDir = StorageDirs.externalFilesDir(context, "units");
                // A new File object is built on each call; constructing it does not create the
                // directory on disk.
                return new File(externalFilesDir, "assets");
        }
    }
}
