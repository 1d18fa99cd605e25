/*
 * Exposes the same OpenHelper and DelegatingOpenHelper methods, with getDelegate returning null
 * and every other member throwing NullPointerException through throw null. Because the public
 * constructor throws as well, creating an instance always fails.
 */
package app.database2;

import androidx.room.DelegatingOpenHelper;
import sqlite.Database;
import sqlite.OpenHelper;

public final class DatabaseHelperWrapper implements OpenHelper, DelegatingOpenHelper {
    @Override
    public final OpenHelper getDelegate() {
        return null;
    }


    @Override
    public final synchronized void close() {
        throw null;
    }

    @Override
    public final String getDatabaseName() {
        throw null;
    }

    @Override
    public final Database getWritableDatabase() {
        throw null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean z) {
        throw null;
    }

    @Override
    public final Database getReadableDatabase() {
        throw null;
    }

    public DatabaseHelperWrapper() {
        throw null;
    }
}
