/*
 * Runs one of three SQL actions on the connection passed to invoke, chosen by the selector.
 * Selector 0 returns every item of a lesson as a DbItem list. Selector 1 returns the streak
 * entries updated after a given date, ordered by first day. Any other selector runs an arbitrary
 * statement with positional string arguments and returns null. The target and argument fields
 * change meaning in each branch, each statement is closed in a finally block, and any throwable is
 * rethrown unchanged.
 */
package app.content.store;

import kotlin.jvm.functions.Function1;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import app.db.model.DbItem;
import app.course.ExerciseType;
import app.convert.DateConverters;
import app.convert.DurationConverters;
import convert.IntListConverter;
import app.streak3.StreakDaoImpl;
import streakdata.StreakEntry;
import app.time.Day;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class ItemListQuery implements Function1 {
	/**
	 * 0 is the item list, 1 is the streak list, and every other value runs the generic statement.
	 */
	public final int selector;

	/**
	 * The ItemDaoImpl for selector 0, the StreakDaoImpl for selector 1, and the list of bind
	 * values otherwise.
	 */
	public final Object target;

	/**
	 * The lesson id for selector 0, a Date cutoff for selector 1, and the SQL text otherwise.
	 */
	public final Object argument;

	@Override
	public final Object invoke(Object obj) {
		try {
			DbItem dbItem;
			switch (selector) {
				case 0: {
					ItemDaoImpl itemDao = (ItemDaoImpl) target;
					SQLiteConnection databaseConnection = (SQLiteConnection) obj;
					itemDao.getClass();
					// A null lesson id binds NULL, and the equality then matches nothing, so the
					// result is an empty list.
					SQLiteStatement preparedStatement = databaseConnection.prepare("SELECT * FROM item WHERE item.lesson_id = ?");
					try {
						String string = (String) argument;
						if (string == null) {
							preparedStatement.bindNull(1);
						} else {
							preparedStatement.bindText(1, string);
						}
						// Columns are resolved by name because the query selects "*"; any missing
						// column throws before rows are read.
						int e = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "id");
						int e2 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "dataset_version");
						int e3 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "lesson_id");
						int e4 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "story_id");
						int e5 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "type");
						int e6 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "title_sl");
						int e7 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "title_tl");
						int e8 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "icon");
						int e9 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "hint");
						int e10 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "passable");
						int e11 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "is_free");
						int e12 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "list_order");
						int e13 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "data");
						int e14 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "encoder");
						int e15 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement, "resources");
						ArrayList arrayList = new ArrayList();
						// Every matching row is collected. With no match the result is an empty
						// list, never null.
						while (preparedStatement.step()) {
							String string2 = preparedStatement.isNull(e) ? null : preparedStatement.getText(e);
							// Read without a null check and narrowed from long to int, so values
							// outside the int range are truncated.
							int i = (int) preparedStatement.getLong(e2);
							String string3 = preparedStatement.isNull(e3) ? null : preparedStatement.getText(e3);
							String string4 = preparedStatement.isNull(e4) ? null : preparedStatement.getText(e4);
							String string5 = preparedStatement.isNull(e5) ? null : preparedStatement.getText(e5);
							itemDao.converter.getClass();
							// The stored type text is mapped through
							// ExerciseType.Companion.fromValue; a NULL column gives a null type.
							ExerciseType fromValue = string5 != null ? ExerciseType.Companion.fromValue(string5) : null;
							String string6 = preparedStatement.isNull(e6) ? null : preparedStatement.getText(e6);
							String string7 = preparedStatement.isNull(e7) ? null : preparedStatement.getText(e7);
							String string8 = preparedStatement.isNull(e8) ? null : preparedStatement.getText(e8);
							String string9 = preparedStatement.isNull(e9) ? null : preparedStatement.getText(e9);
							// Booleans are stored as integers, and any nonzero value counts as
							// true: 0 gives false, while 1 or 2 give true.
							boolean z = ((int) preparedStatement.getLong(e10)) != 0;
							boolean z2 = ((int) preparedStatement.getLong(e11)) != 0;
							int i2 = (int) preparedStatement.getLong(e12);
							String string10 = preparedStatement.isNull(e13) ? null : preparedStatement.getText(e13);
							int i3 = (int) preparedStatement.getLong(e14);
							// Only the resources argument differs between the two constructor
							// calls: null for a NULL column, otherwise the column text.
							if (preparedStatement.isNull(e15)) {
								dbItem = new DbItem(string2, i, string3, string4, fromValue, string6, string7, string8, string9, z, z2, i2, string10, i3, null);
							} else {
								dbItem = new DbItem(string2, i, string3, string4, fromValue, string6, string7, string8, string9, z, z2, i2, string10, i3, preparedStatement.getText(e15));
							}
							arrayList.add(dbItem);
						}
						return arrayList;
					} finally {
						preparedStatement.close();
					}
				}
				case 1: {
					StreakDaoImpl streakDaoImpl = (StreakDaoImpl) target;
					IntListConverter converter = streakDaoImpl.intListConverter;
					DurationConverters durationConverters = streakDaoImpl.dayConverter;
					DateConverters dateConverters = streakDaoImpl.dateConverter;
					// The comparison is strict, so a streak updated exactly at the cutoff is
					// excluded.
					SQLiteStatement preparedStatement2 = ((SQLiteConnection) obj).prepare("SELECT * FROM streak WHERE updated_at > ? ORDER BY first_day");
					try {
						dateConverters.getClass();
						// A null date gives a null timestamp, and "updated_at > NULL" is never
						// true, so the list comes back empty.
						Long timestamp = DateConverters.toTimestamp((Date) argument);
						if (timestamp == null) {
							preparedStatement2.bindNull(1);
						} else {
							preparedStatement2.bindLong(1, timestamp);
						}
						int e16 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement2, "first_day");
						int e17 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement2, "last_day");
						int e18 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement2, "freeze_points");
						int e19 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement2, "freezes");
						int e20 = SQLiteStatementUtil.getColumnIndexOrThrow(preparedStatement2, "updated_at");
						ArrayList arrayList2 = new ArrayList();
						while (preparedStatement2.step()) {
							// A NULL day column is passed on as null to the day conversion.
							Long l = preparedStatement2.isNull(e16) ? null : Long.valueOf(preparedStatement2.getLong(e16));
							durationConverters.getClass();
							Day duration = DurationConverters.toDuration(l);
							Day duration2 = DurationConverters.toDuration(preparedStatement2.isNull(e17) ? null : Long.valueOf(preparedStatement2.getLong(e17)));
							// The freeze columns hold text that the streak DAO's converter decodes
							// into int arrays; NULL text is handed to the converter as null.
							int[] iArr = converter.fromJson(preparedStatement2.isNull(e18) ? null : preparedStatement2.getText(e18));
							int[] iArr2 = converter.fromJson(preparedStatement2.isNull(e19) ? null : preparedStatement2.getText(e19));
							arrayList2.add(new StreakEntry(duration, duration2, iArr, iArr2, DateConverters.toDate(preparedStatement2.isNull(e20) ? null : Long.valueOf(preparedStatement2.getLong(e20)))));
						}
						return arrayList2;
					} finally {
						preparedStatement2.close();
					}
				}
				default: {
					// Here the target holds the bind values and the argument holds the SQL text.
					ArrayList arrayList3 = (ArrayList) target;
					SQLiteStatement preparedStatement3 = ((SQLiteConnection) obj).prepare((String) argument);
					try {
						// Parameters are numbered from 1 in list order; for example, ["a", null]
						// binds 1 to 'a' and 2 to NULL.
						int i4 = 1;
						Iterator it = arrayList3.iterator();
						while (it.hasNext()) {
							String str = (String) it.next();
							if (str == null) {
								preparedStatement3.bindNull(i4);
							} else {
								preparedStatement3.bindText(i4, str);
							}
							i4++;
						}
						// Stepped once, so the statement executes and no result rows are read.
						preparedStatement3.step();
					} finally {
						preparedStatement3.close();
					}
					return null;
				}
			}
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}

	/**
	 * The general constructor used for selectors 0 and 1, or for any selector given explicitly.
	 */
	public ItemListQuery(int i, Object obj, Object obj2) {
		this.selector = i;
		this.target = obj;
		this.argument = obj2;
	}

	/**
	 * Fixes the selector at 2; the string is the SQL and the list holds its bind values.
	 */
	public ItemListQuery(String str, ArrayList arrayList) {
		this.selector = 2;
		this.argument = str;
		this.target = arrayList;
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
