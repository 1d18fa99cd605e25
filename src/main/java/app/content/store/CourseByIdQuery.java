/*
 * Holds two unrelated actions behind one function object, and the selector field picks which one
 * runs. Selector 0 looks up a single course row by id on the connection it is given and maps that
 * row to a DbCourse. Any other selector takes a blank index from a listen-tap challenge and slides
 * the choice that fills that blank back onto the choice's position in the choice layout. The
 * target and argument fields are read differently in each branch. Any throwable from either branch
 * is rethrown unchanged through sneakyThrow.
 */
package app.content.store;

import kotlin.jvm.functions.Function1;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import kotlin.Unit;
import android.graphics.Point;

import app.databinding.StateLayoutBinding;
import app.learn.ui.ListenTapChoiceEndAction;
import app.textselection.ViewExtensionsKt;
import app.convert.DateConverters;
import app.choice2.FilledChoiceView;
import app.choice2.IndexedChoice;
import app.db.model.DbCourse;
import ir.caldenix.content.learning.ui.challenge.ListenTapCompleteChallengeView;
import ir.caldenix.content.learning.ui.view.BlankChoiceLayout;
import ir.caldenix.content.learning.ui.view.ChoiceLayout;
import ir.caldenix.content.learning.ui.view.PracticeButton;
import ir.caldenix.uikit.widget.choice.ChoiceView;

import java.util.Date;

public final class CourseByIdQuery implements Function1 {
    /**
     * Picks the branch in invoke: 0 runs the course lookup, and every other value runs the choice
     * animation.
     */
    public final int selector;
    /**
     * In branch 0 this is the CourseDaoImpl that owns the date converter; in the other branch it
     * is the challenge view whose binding holds the blanks and choices.
     */
    public final Object target;
    /**
     * In branch 0 this is the course id to look up; in the other branch it is a binding whose
     * footer is the practice button.
     */
    public final Object argument;

    public CourseByIdQuery(int selector, Object target, Object argument) {
        this.selector = selector;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            switch (selector) {
                case 0: {
                    SQLiteConnection connection = (SQLiteConnection) input;
                    CourseDaoImpl target = (CourseDaoImpl) this.target;
                    target.getClass();
                    // The statement is prepared before the try block, so a failed prepare leaves
                    // nothing to close.
                    SQLiteStatement statement = connection.prepare("SELECT * FROM course WHERE id = ?");
                    String id = (String) this.argument;
                    Object result;
                    try {
                        // A null id binds SQL NULL, and "id = NULL" never matches, so the lookup
                        // then finds no row and returns null.
                        if (id == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindText(1, id);
                        }
                        // Columns are resolved by name because the query selects "*". A missing
                        // column throws instead of reading the wrong field.
                        int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                        int datasetColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "dataset");
                        int dataStructureColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "data_structure");
                        int syncAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sync_at");
                        // Only the first row is read; any further rows are ignored.
                        boolean hasRow = statement.step();
                        Long syncAt = null;
                        result = null;
                        if (hasRow) {
                            String s = statement.isNull(idColumn) ? null : statement.getText(idColumn);
                            String dataset = statement.isNull(datasetColumn) ? null : statement.getText(datasetColumn);
                            String dataStructure = statement.isNull(dataStructureColumn) ? null : statement.getText(dataStructureColumn);
                            // A NULL sync_at leaves syncAt null, and that null is passed on to the
                            // date conversion.
                            if (!statement.isNull(syncAtColumn)) {
                                syncAt = statement.getLong(syncAtColumn);
                                result = syncAt;
                            }
                            // getClass on the converter fails fast if the DAO has no converter,
                            // even though toDate is called statically.
                            DateConverters dcc = target.converter;
                            dcc.getClass();
                            Date syncAtDate = DateConverters.toDate(syncAt);
                            result = new DbCourse(s, dataset, dataStructure, syncAtDate);
                        }
                    } finally {
                        // Closing in finally releases the statement even when binding or reading
                        // throws.
                        statement.close();
                    }
                    // Null when no row matched, otherwise the mapped DbCourse.
                    return result;
                }
                default: {
                    // The input is the index of a blank in the header's blank views.
                    int index = (Integer) input;
                    ListenTapCompleteChallengeView view = (ListenTapCompleteChallengeView) this.target;
                    final StateLayoutBinding binding = view.binding;
                    FilledChoiceView bc = (FilledChoiceView) xc.z_2.F(((BlankChoiceLayout) binding.header).blankViews, index);
                    // If no filled view comes back for the index, or the blank holds no choice,
                    // nothing animates and Unit is returned.
                    if (bc != null) {
                        final IndexedChoice choice = bc.getFilledChoice();
                        if (choice != null) {
                            final ChoiceView view2 = bc.getChoiceView();
                            // The leftover translation is reset before the view is measured, so
                            // the window position used as the start is the view's resting place.
                            view2.setTranslationX(0f);
                            view2.setTranslationY(0f);
                            Point from = ViewExtensionsKt.getLocationInWindowPoint(view2);
                            Point to = ((ChoiceLayout) binding.emptyView).getChoiceBounds(choice);
                            if (to != null) {
                                // The offset is the target point minus the start point. For
                                // example, from (100, 400) to (60, 120) gives a translation of
                                // (-40, -280).
                                final float animatedByX = (float) (to.x - from.x);
                                final float animatedByY = (float) (to.y - from.y);
                                // The animation runs for 200 ms. The end action is given the
                                // challenge view, the choice, the index and the moved view so it
                                // can finish the move.
                                view2.animate().translationX(animatedByX).translationY(animatedByY).setDuration(200).setInterpolator(new u0.b_2()).withEndAction(new ListenTapChoiceEndAction(view, choice, index, view2)).start();
                                // The button is disabled only when an animation starts; if the
                                // choice has no bounds, the button is left as it is.
                                PracticeButton button = (PracticeButton) ((StateLayoutBinding) this.argument).footer;
                                button.setEnabled(false);
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable error) {
            // The original throwable propagates unwrapped, whether it is checked or not.
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable is thrown here as it is. The
        // declared return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
