package app.content.store;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import kotlin.Unit;
import app.course.StoryType;
import app.db.model.DbStory;
import app.databinding.ProfileCompleteBinding;
import kotlin.jvm.functions.Function1;
import app.locale.LocaleConfig;
import app.locale.TextFormatter;
import ir.caldenix.R;
import ir.caldenix.profile.ui.ProfileCompleteFragment;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Selects behavior by kind: 0 looks up one story by id, and any other value shows a level in the
 * profile form.
 */
public final class StoryLookupAction implements Function1 {
    public final int kind;
    public final Object target;
    public final Object argument;

    public StoryLookupAction(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            switch (this.kind) {
                case 0: {
                    SQLiteConnection connection = (SQLiteConnection) input;
                    // For kind 0, target is the DAO and argument is the story id.
                    StoryDaoImpl dao = (StoryDaoImpl) this.target;
                    // Throws NullPointerException on a null DAO before any statement is prepared.
                    dao.getClass();
                    SQLiteStatement statement = connection.prepare("SELECT * FROM story WHERE id = ?");
                    String id = (String) this.argument;
                    DbStory story = null;
                    try {
                        if (id == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, id);
                        }
                        int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                        int lessonIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lesson_id");
                        int typeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
                        int titleSlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title_sl");
                        int titleTlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title_tl");
                        int subtitleSlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitle_sl");
                        int subtitleTlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitle_tl");
                        int passTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "pass_time");
                        int listOrderColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "list_order");
                        // story stays null when this check fails; it is checked once, so at most
                        // one story is built.
                        if (statement.step()) {
                            String storyId = statement.isNull(idColumn) ? null : statement.getText(idColumn);
                            String lessonId = statement.isNull(lessonIdColumn) ? null : statement.getText(lessonIdColumn);
                            String typeValue = statement.isNull(typeColumn) ? null : statement.getText(typeColumn);
                            dao.converter.getClass();
                            // A null type column stays null instead of going through fromValue.
                            StoryType type = typeValue != null ? StoryType.Companion.fromValue(typeValue) : null;
                            String titleSl = statement.isNull(titleSlColumn) ? null : statement.getText(titleSlColumn);
                            String titleTl = statement.isNull(titleTlColumn) ? null : statement.getText(titleTlColumn);
                            String subtitleSl = statement.isNull(subtitleSlColumn) ? null : statement.getText(subtitleSlColumn);
                            String subtitleTl = statement.isNull(subtitleTlColumn) ? null : statement.getText(subtitleTlColumn);
                            // Both longs narrow to int, so 4294967297 becomes 1.
                            int passTime = (int) statement.getLong(passTimeColumn);
                            int listOrder = (int) statement.getLong(listOrderColumn);
                            story = new DbStory(storyId, lessonId, type, titleSl, titleTl, subtitleSl, subtitleTl, passTime, listOrder);
                        }
                    } finally {
                        statement.close();
                    }
                    return story;
                }
                default: {
                    // For other kinds, input is the level, target is the form binding and argument
                    // is the fragment.
                    Integer level = (Integer) input;
                    ProfileCompleteBinding binding = (ProfileCompleteBinding) this.target;
                    TextInputEditText inputField = binding.inputField;
                    // The raw level is kept as a tag alongside the formatted text.
                    inputField.setTag(R.id.tag_ref_level, level);
                    String levelText;
                    String formatted;
                    // A null level clears the field instead of showing text.
                    if (level != null && (levelText = level.toString()) != null) {
                        formatted = TextFormatter.format(levelText, LocaleConfig.DEFAULT);
                    } else {
                        formatted = null;
                    }
                    inputField.setText(formatted);
                    ProfileCompleteFragment fragment = (ProfileCompleteFragment) this.argument;
                    // Submit is enabled in NEXT mode regardless of edits; in other modes it is
                    // enabled only after a change.
                    boolean enabled = fragment.mode == ProfileCompleteFragment.Mode.NEXT || fragment.hasChanges();
                    binding.submitButton.setEnabled(enabled);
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
