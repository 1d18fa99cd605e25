package app.calendar;

import Oa.a_2;

/**
 * Receives a single a_2 value.
 */
public interface CalendarCallback {
	void accept(a_2 cal);
}
