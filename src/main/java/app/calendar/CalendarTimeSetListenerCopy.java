/*
 * Handles a time pick the same way as CalendarTimeSetListener, but through an a_2 built from
 * view.selectedDate. It sets four fields: the picked hour, the picked minute, then two zeros. Its
 * getTime() result replaces selectedDate.
 */
package app.calendar;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import Oa.a_2;
import ir.caldenix.useractivity.ui.view.DateRangeCalendarView;

public final class CalendarTimeSetListenerCopy implements TimePickerDialog.OnTimeSetListener {
	public final DateRangeCalendarView.TimeClickListener holder;

	public CalendarTimeSetListenerCopy(DateRangeCalendarView.TimeClickListener holder) {
		this.holder = holder;
	}

	@Override
	public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
		DateRangeCalendarView view = holder.view;
		a_2 cal = new a_2(view.selectedDate);
		cal.set(11, hourOfDay);
		cal.set(12, minute);
		cal.set(13, 0);
		cal.set(14, 0);
		view.selectedDate = cal.getTime();
	}
}
