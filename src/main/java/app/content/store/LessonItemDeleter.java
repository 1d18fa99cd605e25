/*
 * Holds two unrelated actions chosen by the selector. Selector 0 deletes every item of the lesson
 * whose id is held in target. Any other selector takes a Boolean and uses it to enable or disable
 * the button of the listen-type binding held in target. Both paths return Unit.
 */
package app.content.store;

import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import kotlin.Unit;
import app.databinding.ListenTypeCompleteBinding;
import ir.caldenix.content.learning.ui.challenge.ListenTypeCompleteChallengeView;

public final class LessonItemDeleter implements Function1 {
	/**
	 * 0 runs the item delete; every other value runs the button toggle.
	 */
	public final int selector;

	/**
	 * The lesson id string for selector 0, or the ListenTypeCompleteBinding otherwise.
	 */
	public final Object target;

	@Override
	public final Object invoke(Object obj) {
		try {
			switch (selector) {
				case 0: {
					SQLiteConnection databaseConnection = (SQLiteConnection) obj;
					SQLiteStatement preparedStatement = databaseConnection.prepare("DELETE FROM item WHERE lesson_id = ?");
					try {
						String string = (String) target;
						// A null lesson id binds NULL and deletes no rows.
						if (string == null) {
							preparedStatement.bindNull(1);
						} else {
							preparedStatement.bindText(1, string);
						}
						// One step executes the delete; no rows are read.
						preparedStatement.step();
						return Unit.INSTANCE;
					} finally {
						preparedStatement.close();
					}
				}
				default: {
					// The input must be a non-null Boolean, since unboxing a null throws.
					boolean booleanValue = ((Boolean) obj).booleanValue();
					ListenTypeCompleteBinding binding = (ListenTypeCompleteBinding) target;
					int i = ListenTypeCompleteChallengeView.UNSET;
					// Sets the button to whatever enabled state the caller passes in.
					binding.button.setEnabled(booleanValue);
					return Unit.INSTANCE;
				}
			}
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}

	/**
	 * Takes the target first and the selector second.
	 */
	public LessonItemDeleter(Object obj, int i) {
		this.selector = i;
		target = obj;
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
