/*
 * One Function1 whose kind picks between two unrelated jobs. Kind 0 takes a SQLite connection and
 * reads one lesson by id into a DbLesson, with the LessonDaoImpl as target and the id as argument.
 * Any other kind takes a work-state holder as input and updates a SettingSyncView target from it,
 * using a SyncSettingsFragment argument to build the last-sync text. Every failure is rethrown
 * unchanged.
 */
package app.content.store;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import kotlin.Unit;
import app.course.LessonType;
import app.db.model.DbLesson;
import kotlin.jvm.functions.Function1;
import app.profile.SyncSettingsFragment;

import ir.caldenix.account.content.GlossarySyncWorker;
import ir.caldenix.uikit.widget.setting.SettingSyncView;

import java.util.Date;
import java.util.UUID;

public final class LessonAction implements Function1 {
    /**
     * Selects the branch in invoke: 0 runs the lesson query and any other value runs the sync view
     * update.
     */
    public final int kind;
    /**
     * Cast per branch, either to LessonDaoImpl or to SettingSyncView. A kind that does not match
     * the objects passed in fails with ClassCastException.
     */
    public final Object target;
    /**
     * Either the lesson id String or the SyncSettingsFragment, depending on kind.
     */
    public final Object argument;

    public LessonAction(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            Object argument = this.argument;
            Object target = this.target;
            switch (this.kind) {
                case 0: {
                    SQLiteConnection connection = (SQLiteConnection) input;
                    LessonDaoImpl lessonDaoImpl = (LessonDaoImpl) target;
                    // getClass() here forces a NullPointerException when the target is null,
                    // before any statement is prepared.
                    lessonDaoImpl.getClass();
                    SQLiteStatement statement = connection.prepare("SELECT * FROM lesson WHERE id = ?");
                    String id = (String) argument;
                    DbLesson lesson = null;
                    try {
                        // Binding null makes the WHERE clause compare id = NULL, which matches no
                        // row, so the method returns null.
                        if (id == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, id);
                        }
                        // Column positions are looked up by name once, before stepping. Each
                        // lookup throws if the SELECT * result lacks that column.
                        int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                        int levelIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "level_id");
                        int typeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
                        int titleSlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title_sl");
                        int titleTlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title_tl");
                        int numberColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "number");
                        int isFreeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_free");
                        int listOrderColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "list_order");
                        // Only the first row is read. When step() returns false, no row matched
                        // and lesson stays null.
                        if (statement.step()) {
                            String lessonId = statement.isNull(idColumn) ? null : statement.getText(idColumn);
                            String levelId = statement.isNull(levelIdColumn) ? null : statement.getText(levelIdColumn);
                            String typeValue = statement.isNull(typeColumn) ? null : statement.getText(typeColumn);
                            lessonDaoImpl.converter.getClass();
                            // Stored type text goes through LessonType.Companion.fromValue. A NULL
                            // column leaves the type null without calling fromValue.
                            LessonType type = typeValue != null ? LessonType.Companion.fromValue(typeValue) : null;
                            String titleSl = statement.isNull(titleSlColumn) ? null : statement.getText(titleSlColumn);
                            String titleTl = statement.isNull(titleTlColumn) ? null : statement.getText(titleTlColumn);
                            // Integer columns are read as long and narrowed to int, keeping only
                            // the low 32 bits, so 4294967297 would become 1.
                            int number = (int) statement.getLong(numberColumn);
                            // Any non-zero stored value counts as free, so both 1 and 2 give true.
                            // LessonInsertAdapter writes only 1 or 0.
                            boolean isFree = (int) statement.getLong(isFreeColumn) != 0;
                            int listOrder = (int) statement.getLong(listOrderColumn);
                            lesson = new DbLesson(lessonId, levelId, type, titleSl, titleTl, number, isFree, listOrder);
                        }
                    } finally {
                        // Closing in finally releases the statement even when a getter or a column
                        // lookup throws.
                        statement.close();
                    }
                    return lesson;
                }
                default: {
                    // Only the ordinal of this state is used below to choose the view update.
                    androidx.work.v_2.b_2 state = ((androidx.work.v_2) input).b;
                    SettingSyncView view = (SettingSyncView) target;
                    switch (state.ordinal()) {
                        // ordinal 1: the sync work is in progress
                        case 1:
                            view.setSyncing(true);
                            break;
                        // Every state except ordinal 1 turns syncing off and shows the last sync
                        // date, formatted by the fragment argument.
                        default: {
                            view.setSyncing(false);
                            UUID workId = GlossarySyncWorker.WORK_ID;
                            Date date = GlossarySyncWorker.Companion.lastSyncDate();
                            view.setValue(((SyncSettingsFragment) argument).buildSyncTimeText(date));
                            break;
                        }
                    }
                    // This branch yields Unit, while the query branch yields the DbLesson or null.
                    return Unit.INSTANCE;
                }
            }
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
