/*
 * Contract for the user_status table: single and batch lookups, upsert, hard and soft deletes,
 * change queries by course and date, and a clear operation.
 */
package app.progress.dao;

import app.content.ContentType;
import dbuser.DbUserStatus;
import java.util.Date;
import java.util.List;

public interface UserStatusDao {
    DbUserStatus getLastPassed(String courseId, ContentType type);

    DbUserStatus getStatus(String contentId, ContentType type);

    List<DbUserStatus> getStatuses(ContentType type, List<String> contentIds);

    void upsert(DbUserStatus... statuses);

    List<DbUserStatus> getStatusesSince(String courseId, Date since);

    /**
     * The implementation returns at most one id, that of the latest updated non-deleted Lesson row
     * after the date.
     */
    List<String> getContentIdsSince(String courseId, Date since);

    void delete(String contentId, ContentType type);

    // Soft delete: updated_at and deleted_at both get the given date.
    void markDeleted(Date date, ContentType type, List<String> contentIds);

    void clear();
}
