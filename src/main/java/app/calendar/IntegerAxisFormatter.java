/*
 * Chart value formatter that shows axis values as whole numbers.
 */
package app.calendar;

import com.github.mikephil.charting.formatter.ValueFormatter;

public final class IntegerAxisFormatter extends ValueFormatter {
	@Override
	public final String getFormattedValue(float value) {
		// The int cast truncates toward zero, so 2.9 prints as "2" and -2.9 as "-2".
		return String.valueOf((int)value);
	}
}
