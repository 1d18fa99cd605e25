/*
 * On popup dismissal, calls animateIcon(false) on the fragment captured at construction; it keeps
 * no other state.
 */
package app.caldenix.ui;

import android.widget.PopupWindow;

import ir.caldenix.content.course.ui.CourseFragment;

import java.text.DecimalFormat;

public final class CourseDismissListener implements PopupWindow.OnDismissListener {
    public final CourseFragment fragment;
    public CourseDismissListener(CourseFragment coursefragment){
        fragment = coursefragment;
    }
    @Override
    public void onDismiss(){
        DecimalFormat  decimalformat = CourseFragment.oneDecimalFormat;
        fragment.animateIcon(false);
    }
}
