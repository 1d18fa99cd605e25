/*
 * Room database implementation for course content stored in six tables: course, level, lesson,
 * story, item and grammar. It gives Room a CourseDatabaseOpenDelegate as its open delegate and an
 * invalidation tracker over those tables. It also provides six DAO accessors, each of which builds
 * its DAO lazily once and caches it in a volatile field. No auto-migrations, auto-migration specs
 * or type converters are declared.
 */
package ir.caldenix.content.course.data.datasource.db;

import androidx.room.RoomOpenDelegateMarker;

import androidx.room.InvalidationTracker;
import androidx.sqlite.SQLiteConnection;

import app.content.store.CourseDao;
import app.content.store.CourseDaoImpl;
import app.content.store.GrammarDao;
import app.content.store.GrammarDaoImpl;
import app.content.store.ItemDaoContract;
import app.content.store.ItemDaoImpl;
import app.content.store.ItemStore;
import app.content.store.LessonDaoImpl;
import app.content.store.LevelDao;
import app.content.store.LevelDaoImpl;
import app.content.store.StoryDao;
import app.content.store.StoryDaoImpl;

import db.migrations.CourseDatabaseOpenDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentDataBase_Impl extends ContentDataBase {
    // Each cache field is written at most once, under the lock on this, and is read without the
    // lock; volatile makes the fully built instance visible to other threads. Field names differ
    // from the accessors that fill them: courseDao backs lessonDao(), storyDao backs courseDao(),
    // levelDao backs bookmarkDao(), lessonDao backs noteDao(), grammarDao backs progressDao() and
    // itemDao backs quizDao().
    public volatile CourseDaoImpl courseDao;

    public volatile ItemDaoImpl itemDao;

    public volatile GrammarDaoImpl lessonDao;

    public volatile LessonDaoImpl levelDao;

    public volatile LevelDaoImpl storyDao;

    public volatile StoryDaoImpl grammarDao;

    @Override
    protected final RoomOpenDelegateMarker createOpenDelegate() {
        final RoomOpenDelegateMarker _openDelegate = new CourseDatabaseOpenDelegate(this);
        return _openDelegate;
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        // No column adapters and no views are registered: both maps are empty, so the tracker
        // follows only the six named tables.
        final HashMap<String, String> _columnAdapters = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewsMap = new HashMap<>(0);
        // The tracker watches exactly these tables; keep this list in step with the one passed to
        // performClear in clearAllTables().
        return new InvalidationTracker(this, _columnAdapters, _viewsMap, "course", "level", "lesson", "story", "item", "grammar");
    }

    @Override
    public final void clearAllTables() {
        // Deletes every row from the six tables but does not drop the tables themselves.
        performClear(false, "course", "level", "lesson", "story", "item", "grammar");
    }

    // Double-checked locking: the unlocked read handles the common case once the DAO exists. The
    // second null check inside the lock stops two threads that both saw null from each building a
    // CourseDaoImpl. Every accessor below follows the same pattern.
    @Override
    public final CourseDao lessonDao() {
        if (courseDao != null) {
            return courseDao;
        } else {
            // The lock is the database object itself, so this waits on any other code that
            // synchronizes on the same instance.
            synchronized(this) {
                if(courseDao == null) {
                    courseDao = new CourseDaoImpl(this);
                }
                return courseDao;
            }
        }
    }

    @Override
    public final LevelDao courseDao() {
        if (storyDao != null) {
            return storyDao;
        } else {
            synchronized(this) {
                if(storyDao == null) {
                    storyDao = new LevelDaoImpl(this);
                }
                return storyDao;
            }
        }
    }

    @Override
    public final ItemStore bookmarkDao() {
        if (levelDao != null) {
            return levelDao;
        } else {
            synchronized(this) {
                if(levelDao == null) {
                    levelDao = new LessonDaoImpl(this);
                }
                return levelDao;
            }
        }
    }

    @Override
    public final GrammarDao noteDao() {
        if (lessonDao != null) {
            return lessonDao;
        } else {
            synchronized(this) {
                if(lessonDao == null) {
                    lessonDao = new GrammarDaoImpl(this);
                }
                return lessonDao;
            }
        }
    }

    @Override
    public final StoryDao progressDao() {
        if (grammarDao != null) {
            return grammarDao;
        } else {
            synchronized(this) {
                if(grammarDao == null) {
                    grammarDao = new StoryDaoImpl(this);
                }
                return grammarDao;
            }
        }
    }

    @Override
    public final ItemDaoContract quizDao() {
        if (itemDao != null) {
            return itemDao;
        } else {
            synchronized(this) {
                if(itemDao == null) {
                    itemDao = new ItemDaoImpl(this);
                }
                return itemDao;
            }
        }
    }

    // Lets the open delegate, which is not nested in this class, start the invalidation tracker.
    public final void initInvalidationTracker(final SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
    }

    @Override
    public final List getAutoMigrations(final Map autoMigrationSpecs) {
        // A new, empty list is returned on each call, so Room applies no automatic migrations; the
        // autoMigrationSpecs map is not read.
        final List _autoMigrations = new ArrayList<>();
        return _autoMigrations;
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        // Empty, because no auto-migration spec classes are required.
        final Set<Class<Object>> _autoMigrationSpecs = new HashSet<>();
        return _autoMigrationSpecs;
    }

    @Override
    protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each of the six DAO interfaces maps to an empty list, which tells Room that none of them
        // needs a type converter.
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(CourseDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(LevelDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ItemStore.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(StoryDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ItemDaoContract.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(GrammarDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }
}
