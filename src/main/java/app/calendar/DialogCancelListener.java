/*
 * Passes a dialog cancellation on to the DateRangeCalendarView held by the given TimeClickListener
 * by calling onTimePickerCancelled. The dialog argument is ignored.
 */
package app.calendar;

import android.content.DialogInterface;

import ir.caldenix.useractivity.ui.view.DateRangeCalendarView;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
	public final DateRangeCalendarView.TimeClickListener holder;

	public DialogCancelListener(DateRangeCalendarView.TimeClickListener holder) {
		this.holder = holder;
	}

	/**
	 * Invoked when the dialog is cancelled.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		holder.view.onTimePickerCancelled();
	}
}
