/*
 * Deletes the lesson row whose id equals the stored lessonId, as a block run on a SQLite
 * connection. LessonDaoImpl.deleteItemsByStory hands it to Room's DBUtil.performBlocking inside a
 * writable transaction.
 */
package app.content.store;

import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

public final class DeleteLessonAction implements Function1 {
    public final String lessonId;

    public DeleteLessonAction(String lessonId) {
        this.lessonId = lessonId;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            SQLiteStatement statement = ((SQLiteConnection) input).prepare("DELETE FROM lesson where id = ?");
            String lessonId = this.lessonId;
            try {
                // A null id is bound as NULL. Because id = NULL is never true in SQL, no row is
                // deleted in that case.
                if (lessonId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, lessonId);
                }
                // One step runs the DELETE. The block returns null because it has no result, and
                // the finally block closes the statement even if binding or stepping throws.
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
