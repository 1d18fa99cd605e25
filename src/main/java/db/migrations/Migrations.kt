/*
 * Room migrations that move the local database schema from version 1 to 4, one step per object.
 * Every added column is NOT NULL with a default so existing rows stay valid. The 1 to 2 step also
 * backfills and indexes the new grammar columns.
 */
package db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import content.course.data.ContentApiVersion

object Migrations {
	val MIGRATION_1_2 = object : Migration(1, 2) {
		override fun migrate(db: SupportSQLiteDatabase) {
			// 1. Add columns
			db.execSQL("ALTER TABLE grammar ADD COLUMN lesson_id TEXT NOT NULL DEFAULT ''")
			// SQLite only adds a NOT NULL column when it has a default. The UPDATE below
			// overwrites the '' placeholders, and COALESCE keeps '' where the item, story or
			// lesson row is missing.
			db.execSQL("ALTER TABLE grammar ADD COLUMN story_id TEXT NOT NULL DEFAULT ''")
			
			// 2. Fill data from Item table
			// This assumes item table has story_id. 
			// And story table has lesson_id.
			db.execSQL("""UPDATE grammar 
SET 
    story_id = COALESCE((
        SELECT story_id FROM item WHERE item.id = grammar.item_id LIMIT 1
    ), ''),
    lesson_id = COALESCE((
        SELECT lesson.id 
        FROM item 
        JOIN story ON item.story_id = story.id 
        JOIN lesson ON story.lesson_id = lesson.id 
        WHERE item.id = grammar.item_id 
        LIMIT 1
    ), '')""")
			
			// 3. Create indices
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_grammar_lesson_id ON grammar(lesson_id)")
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_grammar_story_id ON grammar(story_id)")
		}
	}

	val MIGRATION_2_3 = object : Migration(2, 3) {
		override fun migrate(db: SupportSQLiteDatabase) {
			// Existing course rows receive the SV5 code, which is interpolated into the SQL text
			// when the migration runs.
			db.execSQL("ALTER TABLE course ADD COLUMN data_structure TEXT NOT NULL DEFAULT '${ContentApiVersion.SV5.code}'")
		}
	}

	val MIGRATION_3_4 = object : Migration(3, 4) {
		override fun migrate(db: SupportSQLiteDatabase) {
			db.execSQL("ALTER TABLE item ADD COLUMN dataset_version INTEGER NOT NULL DEFAULT 0")
		}
	}
}
