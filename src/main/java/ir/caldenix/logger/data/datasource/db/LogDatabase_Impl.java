/*
 * Room database implementation for the single table "log". It builds the change tracker over that
 * table, supplies the open delegate, clears the table on request and lazily creates one shared
 * LogDaoImpl. No auto-migrations, auto-migration specs or type converters are declared, and the
 * cached DAO is the only mutable state.
 */
package ir.caldenix.logger.data.datasource.db;

import app.log.store.LogDao;
import logdao.LogDaoImpl;

import logdb.LogDatabaseMigration;

import androidx.room.RoomOpenDelegateMarker;

import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LogDatabase_Impl extends LogDatabase {
  /**
   * Written only under the lock in logDao(); volatile so a thread reading it outside the lock sees
   * a fully built instance.
   */
  public volatile LogDaoImpl logDao;

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewsMap = new HashMap<String, Set<String>>(0);
    // Empty shadow-table and view maps mean only the log table itself is watched for change
    // notifications.
    return new InvalidationTracker(this, shadowTablesMap, viewsMap, "log");
  }

  @Override
  public final RoomOpenDelegateMarker createOpenDelegate() {
    return new LogDatabaseMigration(this);
  }

  @Override
  public final void clearAllTables() {
    // The false flag tells Room no foreign keys need handling while the table is emptied.
    super.performClear(false, "log");
  }

  @Override
  public final List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, hence the empty list.
    _typeConvertersMap.put(LogDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final LogDao logDao() {
    // Fast path without locking; the second null check inside the lock stops two threads that both
    // saw null from building two DAOs.
    if (this.logDao != null) {
      return this.logDao;
    } else {
      synchronized(this) {
        if(this.logDao == null) {
          this.logDao = new LogDaoImpl(this);
        }
        return this.logDao;
      }
    }
  }
}
