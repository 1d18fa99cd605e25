/*
 * Implements both OpenHelper and DelegatingOpenHelper while reporting no delegate: getDelegate
 * returns null, and every other method throws a NullPointerException through throw null, so none
 * of them opens, names or configures a database.
 */
package app.database2;

import androidx.room.DelegatingOpenHelper;
import sqlite.Database;
import sqlite.OpenHelper;

public final class DatabaseHelperStub implements OpenHelper, DelegatingOpenHelper {
    @Override
    public final OpenHelper getDelegate() {
        return null;
    }

    @Override
    public final void close() {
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
}
