/*
 * Room database implementation for the daily_activity table. It registers that table with the
 * change tracker, clears it on request and uses ActivityDbOpenDelegate as its open delegate. It
 * lazily builds one ActivityStoreImpl that every later activityDao() call returns. No
 * auto-migrations, specs or type converters are declared.
 */
package ir.caldenix.useractivity.data.datasource.db;

import androidx.room.RoomOpenDelegateMarker;

import androidx.room.InvalidationTracker;
import androidx.sqlite.SQLiteConnection;

import app.db.activity.ActivityDbOpenDelegate;

import useractivity.data.ActivityStore;
import useractivity.data.ActivityStoreImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActivityDatabase_Impl extends ActivityDatabase {
  /**
   * Holds the cached store; volatile because activityDao() reads it before taking the lock.
   */
  public volatile ActivityStoreImpl activityDao;

  @Override
  public final void clearAllTables() {
    // false: no foreign-key handling while daily_activity is emptied.
    performClear(false, "daily_activity");
  }

  public final void initInvalidationTracker(final SQLiteConnection connection) {
    // Public wrapper so callers holding a SQLiteConnection can start Room's internal invalidation
    // tracking.
    internalInitInvalidationTracker(connection);
  }

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewsMap = new HashMap<String, Set<String>>(0);
    // No shadow tables or views, so only daily_activity is watched.
    return new InvalidationTracker(this, shadowTablesMap, viewsMap, "daily_activity");
  }

  @Override
  protected final RoomOpenDelegateMarker createOpenDelegate() {
    return new ActivityDbOpenDelegate(this);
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
    // Declares the store as needing no type converters.
    _typeConvertersMap.put(ActivityStore.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final ActivityStore activityDao() {
    if (this.activityDao != null) {
      return this.activityDao;
    } else {
      synchronized(this) {
        // A second check under the lock keeps two threads from each creating a store.
        if(this.activityDao == null) {
          this.activityDao = new ActivityStoreImpl(this);
        }
        return this.activityDao;
      }
    }
  }
}
