/*
 * Applies a time chosen in a TimePickerDialog to the DateRangeCalendarView reached through the
 * held TimeClickListener. It keeps the day of view.selectedDate, sets the picked hour and minute,
 * and writes the result back into selectedDate.
 */
package app.calendar;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import ir.caldenix.useractivity.ui.view.DateRangeCalendarView;

import java.util.Calendar;

public final class CalendarTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	public final DateRangeCalendarView.TimeClickListener holder;

	public CalendarTimeSetListener(DateRangeCalendarView.TimeClickListener holder) {
		this.holder = holder;
	}

	@Override
	public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
		DateRangeCalendarView view = holder.view;
		Calendar2 cal = new Calendar2();
		cal.setTime(view.selectedDate);
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed so that no sub-minute part of the earlier
		// selectedDate carries over into the new value.
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		view.selectedDate = cal.getTime();
	}
}
