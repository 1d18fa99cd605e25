/*
 * When the dialog is dismissed, calls onDialogDismissed() on the view model of the fragment
 * captured at construction.
 */
package app.caldenix.ui;

import android.content.DialogInterface;

import ir.caldenix.content.course.ui.CourseFragment;

import java.text.DecimalFormat;

public final class CourseDialogDismissListener implements DialogInterface.OnDismissListener {
    public final CourseFragment fragment;
    public CourseDialogDismissListener(CourseFragment coursefragment) {
        fragment = coursefragment;
    }
    @Override
    public void onDismiss(DialogInterface dialoginterface){
        DecimalFormat decimalformat = CourseFragment.oneDecimalFormat; {
            // getViewModel() is called at dismiss time rather than at construction, so the
            // fragment's current view model receives the call.
            fragment.getViewModel().onDialogDismissed();
            return;
        }
    }
}
