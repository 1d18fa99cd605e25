package app.calendar;

/**
 * Receives a single Calendar2 value.
 */
public interface CalendarCallback {
	void accept(Calendar2 cal);
}
