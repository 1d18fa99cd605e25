/*
 * Holds a user's progress on one item as a row of item_log through ORMLite, and as JSON through
 * Gson. The id is the item id, and the constructor looks up its lessonId through DataManager.
 * Answer progress lives in an ItemProgress (progress, count, score), which StatusDetailType stores
 * as a JSON text column. reset sizes that progress from a quiz term's answers. recordAnswer then
 * advances it and sets status to PASSED once score reaches count. The lesson is loaded lazily and
 * cached outside the database fields.
 */
package ir.caldenix.data.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.support.DatabaseResults;
import com.j256.ormlite.table.DatabaseTable;

import ir.caldenix.app.AppGson;
import ir.caldenix.data.DataManager;

import java.sql.SQLException;
import java.util.Date;

import content.QuizTerm;
import content.Term;
import lesson.Lesson;

/**
 * user progress on an item
 */
@DatabaseTable(tableName = "item_log")
public final class ItemLog {

    /**
     * Primary key, serialized as item_id, so there is one row per item.
     */
    @SerializedName("item_id")
    @DatabaseField(id = true, columnName = "id")
    private int id;
    @SerializedName("lesson_id")
    @DatabaseField(columnName = "lesson_id", indexName = "item_log_lesson_idx")
    private int lessonId;
    @SerializedName("status")
    @DatabaseField(columnName = "status", dataType = DataType.ENUM_INTEGER, index = true)
    private Status status;
    /**
     * May be null in a row or after reset; getDetail replaces null with an empty progress.
     */
    @SerializedName("status_detail")
    @DatabaseField(columnName = "status_detail", persisterClass = StatusDetailType.class)
    private ItemProgress statusDetail;

    /**
     * DATE_LONG stores the date as epoch milliseconds.
     */
    @SerializedName("updated_at")
    @DatabaseField(columnName = "updated_at", dataType = DataType.DATE_LONG)
    private Date updatedAt;
    /**
     * A non-null value marks the log deleted; setUpdatedAt clears it.
     */
    @SerializedName("deleted_at")
    @DatabaseField(columnName = "deleted_at", dataType = DataType.DATE_LONG)
    private Date deletedAt;

    public transient Lesson lesson;

    /**
     * The item must exist in DataManager. Status starts as NONE, and the detail stays null until
     * getDetail or reset.
     */
    public ItemLog(int id) {
        this.id = id;
        lessonId = DataManager.instance.getItem(id).getLessonId();
        status = Status.NONE;
    }

    /**
     * we really need this for ormlite
     */
    public ItemLog() {
    }

    public final int getId() {
        return id;
    }

    public final Lesson getLesson() {
        // A null result is not cached, so the lookup repeats on the next call.
        if (lesson == null) {
            lesson = DataManager.instance.getLesson(lessonId);
        }
        return lesson;
    }

    public final int getLessonId() {
        return lessonId;
    }

    public final int getProgress() {
        return getDetail().progress;
    }

    /**
     * Percent correct in integer math: score 3 of count 4 gives 300/4 = 75. A count of 0 returns
     * 0, so there is no division by zero.
     */
    public final int getProgressPercent() {
        ItemProgress detail = getDetail();
        return detail.count > 0 ? detail.score * 100 / detail.count : 0;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only lessonId and id are compared; status, detail and dates are ignored.
        if (obj instanceof ItemLog) {
            ItemLog log = (ItemLog) obj;
            return log.lessonId == lessonId && log.id == id;
        }
        return false;
    }

    public final ItemProgress getDetail() {
        // The new zeroed object is kept in the field, so changes made through the returned
        // reference persist.
        if (statusDetail == null) {
            statusDetail = new ItemProgress();
        }
        return statusDetail;
    }

    public final boolean isComplete() {
        int progress = getProgress();
        int count = getDetail().count;

        // True once every answer position has been stepped through, for example count 4 with
        // progress 4. With count 0, progress 0 fails the first test, so the log is never complete.
        return progress > 0 && progress == count;
    }

    public final boolean isDeleted() {
        return deletedAt != null;
    }

    public final boolean isPassed() {
        return status == Status.PASSED;
    }

    public final ItemLog recordAnswer(int progress, int correct) {
        // Positions before the current progress are ignored, so replaying a question can't raise
        // the score twice. With progress 2, recordAnswer(1, 1) does nothing, while recordAnswer(2,
        // 1) adds a point and sets progress to 3.
        if (progress >= getProgress()) {
            ItemProgress detail = getDetail();

            if (correct == 1) {
                detail.score++;
            }
            detail.progress = progress + 1;
            // PASSED only when score equals count, for example 3 correct of 3; any other score
            // sets NONE.
            Status newStatus = detail.score == detail.count ? Status.PASSED : Status.NONE;
            if (status != newStatus) {
                status = newStatus;
            }
        }
        return this;
    }

    public final ItemLog reset(Term term) {
        status = Status.NONE;
        // Only quiz terms keep a detail, sized by their answer count. Other terms drop it, so
        // getDetail later yields a zero count.
        if (term instanceof QuizTerm) {
            QuizTerm quiz = (QuizTerm) term;
            ItemProgress detail = getDetail();
            detail.count = quiz.answers.size();
            detail.progress = 0;
            detail.score = 0;
        } else {
            statusDetail = null;
        }
        return this;
    }

    public final ItemLog setStatus(Status status) {
        if (this.status != status) {
            this.status = status;
        }
        return this;
    }

    /**
     * Recording an update time also undeletes the log.
     */
    public final void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
        this.deletedAt = null;
    }

    /**
     * ORMLite persister that writes ItemProgress as LONG_STRING JSON through AppGson. ORMLite
     * obtains the instance through the static getSingleton.
     */
    public static class StatusDetailType extends BaseDataType {

        private static final StatusDetailType INSTANCE = new StatusDetailType();

        public StatusDetailType() {
            super(SqlType.LONG_STRING, new Class[0]);
        }

        public static StatusDetailType getSingleton() {
            return INSTANCE;
        }

        @Override
        public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
            // A null detail is written as SQL null rather than as JSON text.
            return javaObject != null ? AppGson.gson.toJson(javaObject) : null;
        }

        @Override
        public ItemProgress parseDefaultString(FieldType fieldType, String defaultStr) {
            return fromString(defaultStr);
        }

        @Override
        public String resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
            return results.getString(columnPos);
        }

        @Override
        public ItemProgress sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
            return fromString(sqlArg.toString());
        }

        /**
         * Bad JSON is logged and yields null, which getDetail later turns into an empty progress.
         */
        private ItemProgress fromString(String value) {
            try {
                return AppGson.gson.fromJson(value, ItemProgress.class);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "parsing failed", e);
            }
            return null;
        }
    }

    public enum Status {
        /**
         * Gson writes these as "0" and "1", while the database column stores the ordinal through
         * ENUM_INTEGER.
         */
        @SerializedName("0")
        NONE,
        @SerializedName("1")
        PASSED
    }

    /**
     * progress is the next answer position, count the number of answers, and score the number
     * answered correctly.
     */
    public static final class ItemProgress {
        @SerializedName("progress")
        private int progress;
        @SerializedName("count")
        private int count;
        @SerializedName("score")
        private int score;

    }
}
