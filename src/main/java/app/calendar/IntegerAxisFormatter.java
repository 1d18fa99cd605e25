package app.calendar;

import n4.d_2;

public final class IntegerAxisFormatter extends d_2 {
	@Override
	public final String c(float value) {
		// The cast truncates toward zero: 2.9 gives "2", -2.9 gives "-2" and NaN gives "0".
		return String.valueOf((int)value);
	}
}
