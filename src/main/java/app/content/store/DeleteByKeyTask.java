/*
 * Runs one of two keyed deletes on the connection passed to invoke. Selector 0 removes every
 * grammar row of a course, and any other selector removes the story row with that id. The
 * statement is closed on both paths, and any throwable is rethrown unchanged.
 */
package app.content.store;

import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import kotlin.Unit;

public final class DeleteByKeyTask implements Function1 {
	/**
	 * 0 selects the grammar delete by course; every other value selects the story delete by id.
	 */
	public final int selector;

	/**
	 * A null key binds NULL, which matches no row in either delete.
	 */
	public final String key;

	@Override
	public final Object invoke(Object obj) {
		try {
			switch (selector) {
				case 0: {
					SQLiteStatement preparedStatement = ((SQLiteConnection) obj).prepare("DELETE FROM grammar WHERE course_id = ?");
					try {
						if (key == null) {
							preparedStatement.bindNull(1);
						} else {
							preparedStatement.bindText(1, key);
						}
						// A single step executes the delete; no rows are read.
						preparedStatement.step();
						// Branch 0 returns Unit.INSTANCE and the other branch returns null.
						return Unit.INSTANCE;
					} finally {
						preparedStatement.close();
					}
				}
				default: {
					SQLiteStatement preparedStatement2 = ((SQLiteConnection) obj).prepare("DELETE FROM story where id = ?");
					try {
						if (key == null) {
							preparedStatement2.bindNull(1);
						} else {
							preparedStatement2.bindText(1, key);
						}
						preparedStatement2.step();
					} finally {
						preparedStatement2.close();
					}
					// Runs only after the statement has been closed.
					return null;
				}
			}
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}

	/**
	 * Unlike the other function objects here, this constructor takes the key first and the
	 * selector second.
	 */
	public DeleteByKeyTask(String str, int i) {
		this.selector = i;
		key = str;
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
