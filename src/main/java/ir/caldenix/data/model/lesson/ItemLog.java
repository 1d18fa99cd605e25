/*
 * Stores one item's learning progress as a row of the item_log table through ORMLite. The answer
 * detail (score, question count, next question index) goes into a single text column as JSON
 * through the nested persister, and the status goes in as an integer. The detail object is created
 * lazily, so callers never get a null detail. resetProgress and syncProgress size the detail from
 * a list lesson's question count, and advance then records answers in order until every question
 * has scored, which sets the status to PASSED.
 */
package ir.caldenix.data.model.lesson;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.support.DatabaseResults;
import com.j256.ormlite.table.DatabaseTable;

import content.LessonContent;
import content.ListLessonContent;
import ir.caldenix.data.Repository;
import util.JsonMapper;

import java.util.Date;

@DatabaseTable(tableName = "item_log")
public class ItemLog {

	/**
	 * The item id is the table's primary key, so there is one log row per item.
	 */
	@DatabaseField(columnName = "id", id = true)
	@U6.b_2("item_id")
	private int itemId;
	/* lesson id that the item id belongs to */
	@DatabaseField(columnName = "lesson_id", indexName = "item_log_lesson_idx")
	@U6.b_2("lesson_id")
	private int lessonId;
	/**
	 * ENUM_INTEGER stores the enum's ordinal, so reordering ItemStatus constants changes how
	 * existing rows read back.
	 */
	@DatabaseField(columnName = "status", index = true, dataType = DataType.ENUM_INTEGER)
	@U6.b_2("status")
	private ItemStatus status;
	/**
	 * Written and read as JSON by StatusDetailType; unreadable JSON loads as null.
	 */
	@DatabaseField(columnName = "status_detail", persisterClass = StatusDetailType.class)
	@U6.b_2("status_detail")
	private ItemProgress statusDetail;
	/**
	 * DATE_LONG stores the date as epoch milliseconds.
	 */
	@DatabaseField(columnName = "updated_at", dataType = DataType.DATE_LONG)
	@U6.b_2("updated_at")
	private Date updatedAt;
	@DatabaseField(columnName = "deleted_at", dataType = DataType.DATE_LONG)
	@U6.b_2("deleted_at")
	private Date deletedAt;

	/**
	 * Not a database column; filled on demand by getLesson.
	 */
	public transient Lesson lesson;

	/**
	 * ORMLite needs a no-argument constructor to build objects from query rows.
	 */
	private ItemLog() {
	}

	/**
	 * The lesson id is copied from the item record at creation; statusDetail stays null until
	 * first read.
	 */
	public ItemLog(int id) {
		itemId = id;
		lessonId = Repository.Holder.INSTANCE.findItem(id).getLessonId();
		status = ItemStatus.NONE;
	}

	public final int getItemId() {
		return itemId;
	}

	/**
	 * Caches the looked-up lesson; if the lookup gives null, the next call looks it up again.
	 */
	public final Lesson getLesson() {
		if (lesson == null) {
			lesson = Repository.Holder.INSTANCE.findLesson(lessonId);
		}
		return lesson;
	}

	public final int getLessonId() {
		return lessonId;
	}

	public final int getCount() {
		return getStatusDetail().count;
	}

	public final int getProgress() {
		return getStatusDetail().progress;
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof ItemLog) {
			ItemLog other = (ItemLog) o;
			return other.lessonId == lessonId && other.itemId == itemId;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Matches equals, which compares only the two ids; for example lessonId 2 and itemId 5
		// give 31*2+5 = 67.
		return 31 * lessonId + itemId;
	}

	/**
	 * Integer division floors the result: score 2 of count 3 gives 200/3 = 66. A zero count
	 * returns 0 instead of dividing by zero.
	 */
	public final int getProgressPercent() {
		ItemProgress status = getStatusDetail();
		return status.count > 0 ? (status.score * 100 / status.count) : 0;
	}

	public final ItemProgress getStatusDetail() {
		if (statusDetail == null) {
			statusDetail = new ItemProgress();
		}
		return statusDetail;
	}

	/**
	 * Completed means every question has been answered, not that all were right: count 3 with
	 * progress 3 is completed even with score 1. A zero count is never completed.
	 */
	public final boolean isCompleted() {
		int progress = getProgress();
		return progress > 0 && progress == getCount();
	}

	public final boolean isDeleted() {
		return deletedAt != null;
	}

	public final boolean isPassed() {
		return status == ItemStatus.PASSED;
	}

	/**
	 * A list lesson gets a zeroed detail sized to its questions. Any other content drops the
	 * detail, so the next read creates an all-zero one.
	 */
	public final void resetProgress(LessonContent content) {
		status = ItemStatus.NONE;
		if (content instanceof ListLessonContent) {
			ListLessonContent listContent = (ListLessonContent) content;
			ItemProgress progress = getStatusDetail();
			progress.count = listContent.questions.size();
			progress.progress = 0;
			progress.score = 0;
		} else {
			statusDetail = null;
		}
	}

	/**
	 * An index below the recorded progress was already answered, so it is ignored and the score is
	 * not counted twice. With count 3 and results 1, 0, 1 at indexes 0–2, the progress ends at 3
	 * and the score at 2, so the status stays NONE.
	 */
	public final void advance(int index, int result) {
		if (index >= getProgress()) {
			ItemProgress progress = getStatusDetail();
			if (result == 1) {
				progress.score++;
			}
			progress.progress = index + 1;
			// the item counts as passed only when every question scored
			setStatus(progress.score == progress.count ? ItemStatus.PASSED : ItemStatus.NONE);
		}
	}

	public final void setStatus(ItemStatus status) {
		if (this.status != status) {
			this.status = status;
		}
	}

	/**
	 * Stamping a new update time also clears the deletion mark, so isDeleted turns false.
	 */
	public final void setUpdatedAt(Date date) {
		updatedAt = date;
		deletedAt = null;
	}

	/**
	 * Only list content is checked. If the stored count is 4 and the lesson now has 5 questions,
	 * the progress restarts with count 5; a matching count keeps the progress.
	 */
	public final void syncProgress(LessonContent content) {
		if (content instanceof ListLessonContent) {
			ListLessonContent listContent = (ListLessonContent) content;
			int count = getStatusDetail().count;
			if (count != listContent.questions.size()) {
				resetProgress(content);
			}
		}
	}

	public enum ItemStatus {
		@U6.b_2("0")
		NONE,
		@U6.b_2("1")
		PASSED,
	}

	/**
	 * score counts answers with result 1, count is the number of questions, and progress is the
	 * index after the last recorded answer. ItemLog reads these private fields directly as the
	 * enclosing class.
	 */
	public static class ItemProgress {
		@U6.b_2("score")
		private int score;

		@U6.b_2("count")
		private int count;

		@U6.b_2("progress")
		private int progress;

		private ItemProgress() {
		}
	}

	/**
	 * Column persister that keeps ItemProgress as JSON in a LONG_STRING column.
	 */
	public static class StatusDetailType extends BaseDataType {

		/**
		 * ORMLite obtains a persisterClass instance through its static getSingleton method when
		 * one is present.
		 */
		private static final StatusDetailType singleton = new StatusDetailType();

		public StatusDetailType() {
			super(SqlType.LONG_STRING, new Class<?>[0]);
		}

		public static StatusDetailType getSingleton() {
			return singleton;
		}

		/**
		 * Any parse failure yields null instead of an exception, so a corrupt detail reads back as
		 * no progress.
		 */
		private ItemProgress fromString(String string) {
			try {
				return (ItemProgress) JsonMapper.INSTANCE.parse(ItemProgress.class, string);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
			// A null detail is stored as SQL NULL, not as JSON text.
			return javaObject != null ? JsonMapper.INSTANCE.toJson(javaObject) : null;
		}

		@Override
		public String resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) {
			return results.getString(columnPos);
		}

		@Override
		public ItemProgress sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
			return fromString(sqlArg.toString());
		}

		@Override
		public ItemProgress parseDefaultString(FieldType fieldType, String defaultStr) {
			return fromString(defaultStr);
		}
	}
}
