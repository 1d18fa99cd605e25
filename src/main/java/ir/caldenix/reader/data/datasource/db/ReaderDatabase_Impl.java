/*
 * Room database implementation over two tables, my_book and reading_log. It registers both with
 * one change tracker, clears both together and supplies the open delegate. It lazily creates one
 * BookDaoImpl and one ReadingLogDaoImpl, each cached in its own volatile field behind
 * double-checked locking on this instance. No auto-migrations, specs or type converters are
 * declared.
 */
package ir.caldenix.reader.data.datasource.db;

import androidx.room.RoomOpenDelegateMarker;

import androidx.room.InvalidationTracker;
import androidx.sqlite.SQLiteConnection;

import app.data.dao.BookDao;
import app.data.dao.BookDaoImpl;
import app.data.dao.ReadingLogDao;
import app.data.dao.ReadingLogDaoImpl;

import app.reader.db.ReaderDatabaseMigration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ReaderDatabase_Impl extends ReaderDatabase {
  public volatile BookDaoImpl readerDao;

  public volatile ReadingLogDaoImpl progressDao;

  @Override
  public final void clearAllTables() {
    // Both tables are emptied in one call; false tells Room not to handle foreign keys during the
    // clear.
    performClear(false, "my_book", "reading_log");
  }

  public final void initInvalidationTracker(final SQLiteConnection connection) {
    // Public entry point that forwards the connection to Room's own tracker setup.
    internalInitInvalidationTracker(connection);
  }

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewsMap = new HashMap<String, Set<String>>(0);
    // Empty maps mean no shadow tables or views; a write to either listed table triggers
    // invalidation.
    return new InvalidationTracker(this, shadowTablesMap, viewsMap, "my_book", "reading_log");
  }

  @Override
  protected final RoomOpenDelegateMarker createOpenDelegate() {
    return new ReaderDatabaseMigration(this);
  }

  @Override
  public final List getAutoMigrations(final Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public final Set getRequiredAutoMigrationSpecs() {
    final HashSet<Class<Object>> _autoMigrationSpecs = new HashSet<Class<Object>>();
    return _autoMigrationSpecs;
  }

  @Override
  protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO interface maps to an empty list because neither needs a type converter.
    _typeConvertersMap.put(BookDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ReadingLogDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final BookDao bookDao() {
    if (this.readerDao != null) {
      return this.readerDao;
    } else {
      synchronized(this) {
        if(this.readerDao == null) {
          this.readerDao = new BookDaoImpl(this);
        }
        return this.readerDao;
      }
    }
  }

  @Override
  public final ReadingLogDao shelfDao() {
    // Same lazy pattern as bookDao(), but on the separate progressDao field, so the two DAOs are
    // built independently of each other.
    if (this.progressDao != null) {
      return this.progressDao;
    } else {
      synchronized(this) {
        if(this.progressDao == null) {
          this.progressDao = new ReadingLogDaoImpl(this);
        }
        return this.progressDao;
      }
    }
  }
}
