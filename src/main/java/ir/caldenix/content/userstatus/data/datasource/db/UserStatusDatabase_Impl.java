/*
 * Room database implementation for two tables, user_status and user_attempt. It builds a
 * UserStatusDatabaseOpenHelper as its open delegate and tracks changes to both tables. It hands
 * out one lazily created DAO for each table, each cached in a volatile field behind double-checked
 * locking. No auto-migrations, auto-migration specs or type converters are declared.
 */
package ir.caldenix.content.userstatus.data.datasource.db;

import androidx.room.RoomOpenDelegateMarker;

import androidx.room.InvalidationTracker;

import app.progress.dao.UserAttemptDao;
import app.progress.dao.UserAttemptDaoImpl;
import app.progress.dao.UserStatusDao;
import app.progress.dao.UserStatusDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserStatusDatabase_Impl extends UserStatusDatabase {
    // Written at most once, under the lock on this, and read without the lock; volatile lets other
    // threads see the fully built DAO.
    public volatile UserStatusDaoImpl userStatusDao;

    public volatile UserAttemptDaoImpl userAttemptDao;

    @Override
    protected final RoomOpenDelegateMarker createOpenDelegate() {
        // The helper keeps this instance and calls initInvalidationTracker from its onOpen.
        final RoomOpenDelegateMarker _openDelegate = new UserStatusDatabaseOpenHelper(this);
        return _openDelegate;
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _columnAdapters = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewsMap = new HashMap<>(0);
        // Both maps are empty, and the two table names match those created in
        // UserStatusDatabaseOpenHelper.createAllTables().
        return new InvalidationTracker(this, _columnAdapters, _viewsMap, "user_status", "user_attempt");
    }

    @Override
    public final void clearAllTables() {
        // Deletes every row from both tables, while the tables themselves remain.
        performClear(false, "user_status", "user_attempt");
    }

    @Override
    public final UserStatusDao userStatusDao() {
        // The second null check inside the lock keeps two racing threads from each creating a
        // UserStatusDaoImpl; userAttemptDao() works the same way.
        if (userStatusDao != null) {
            return userStatusDao;
        } else {
            synchronized(this) {
                if(userStatusDao == null) {
                    userStatusDao = new UserStatusDaoImpl(this);
                }
                return userStatusDao;
            }
        }
    }

    @Override
    public final UserAttemptDao userAttemptDao() {
        if (userAttemptDao != null) {
            return userAttemptDao;
        } else {
            synchronized(this) {
                if(userAttemptDao == null) {
                    userAttemptDao = new UserAttemptDaoImpl(this);
                }
                return userAttemptDao;
            }
        }
    }

    @Override
    public final List getAutoMigrations(final Map autoMigrationSpecs) {
        // A new, empty list on each call means no automatic migrations; the argument is not read.
        final List _autoMigrations = new ArrayList<>();
        return _autoMigrations;
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        final Set<Class<Object>> _autoMigrationSpecs = new HashSet<>();
        return _autoMigrationSpecs;
    }

    @Override
    protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Both DAO interfaces map to empty lists, so neither needs a type converter.
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(UserStatusDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(UserAttemptDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    // Lets the open delegate, which is not nested in this class, start the invalidation tracker.
    public final void initInvalidationTracker(final androidx.sqlite.SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
    }
}
