/*
 * ORMLite persister that stores a Day as a SQL LONG holding its millisecond value and rebuilds the
 * Day from that number on read; a shared instance is available from getSingleton.
 */
package ir.caldenix.ormlite;

import app.time.Day;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.DateLongType;

public class DayType extends DateLongType
{
	private static final DayType singleTon = new DayType();

	public DayType()
	{
		super(SqlType.LONG, new Class<?>[0]);
	}

	public static DayType getSingleton()
	{
		return singleTon;
	}

	@Override
	public Class<?> getPrimaryClass()
	{
		return Day.class;
	}

	@Override
	public boolean isEscapedValue()
	{
		// The stored number is placed into SQL unquoted.
		return false;
	}

	@Override
	public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos)
	{
		return new Day((long) sqlArg);
	}

	@Override
	public Object javaToSqlArg(FieldType fieldType, Object javaObject)
	{
		var day = (Day) javaObject;
		return day.getMillis();
	}
}
