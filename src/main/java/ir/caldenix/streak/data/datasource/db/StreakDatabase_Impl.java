/*
 * Room database implementation for the single streak table. It sets up change tracking on that
 * table, clears it on request, supplies the open delegate and hands out one lazily created
 * StreakDaoImpl. No auto-migrations, specs or type converters are declared, so those lists and
 * maps come back empty.
 */
package ir.caldenix.streak.data.datasource.db;

import androidx.room.RoomOpenDelegateMarker;

import androidx.room.InvalidationTracker;
import androidx.sqlite.SQLiteConnection;

import app.streak3.StreakDao;
import app.streak3.StreakDaoImpl;

import streakdb.StreakDatabaseMigration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StreakDatabase_Impl extends StreakDatabase {
  /**
   * Set only inside the synchronized block of streakDao(); volatile lets the unlocked first check
   * see a fully constructed object.
   */
  public volatile StreakDaoImpl streakDao;

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewsMap = new HashMap<String, Set<String>>(0);
    // With no shadow tables or views, observers are notified only for writes to streak.
    return new InvalidationTracker(this, shadowTablesMap, viewsMap, "streak");
  }

  @Override
  protected final RoomOpenDelegateMarker createOpenDelegate() {
    return new StreakDatabaseMigration(this);
  }

  @Override
  public final void clearAllTables() {
    // false: no foreign keys to handle while emptying the table.
    performClear(false, "streak");
  }

  public final void initInvalidationTracker(final SQLiteConnection connection) {
    // Makes Room's internal tracker initialization callable with a connection supplied from
    // outside.
    internalInitInvalidationTracker(connection);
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
    _typeConvertersMap.put(StreakDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final StreakDao streakDao() {
    if (this.streakDao != null) {
      return this.streakDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock because another thread may have created the DAO between the
        // first check and acquiring the lock.
        if(this.streakDao == null) {
          this.streakDao = new StreakDaoImpl(this);
        }
        return this.streakDao;
      }
    }
  }
}
