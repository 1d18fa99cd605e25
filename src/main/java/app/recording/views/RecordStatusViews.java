/*
 * Binds a recording status layout by looking up its required children under a root view and
 * holding them in final fields; the factory checks each child in a fixed order and stops at the
 * first one missing.
 */
package app.recording.views;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import ir.caldenix.R;

public final class RecordStatusViews {
    public final View rootView;
    public final TextView timerView;
    public final TextView statusView;
    public final LinearLayout bottomBar;
    public final TextView cancelText;

    public RecordStatusViews(View rootView, TextView timerView, TextView statusView, LinearLayout bottomBar, TextView cancelText) {
        this.rootView = rootView;
        this.timerView = timerView;
        this.statusView = statusView;
        this.bottomBar = bottomBar;
        this.cancelText = cancelText;
    }

    /**
     * Each lookup runs only after the previous one succeeded, so the first absent view decides the
     * error and no later lookups happen.
     */
    public static RecordStatusViews bind(View rootView) {
        // missingId is moved forward just before each lookup, so whenever a lookup returns null it
        // already holds the ID of that view.
        int missingId = R.id.status_frame;
        // The status frame only has to exist; it is not kept in a field.
        if ((FrameLayout)ViewBindings.findChildViewById(rootView, R.id.status_frame) != null) {
            missingId = R.id.timer_view;
            TextView timerView = (TextView)ViewBindings.findChildViewById(rootView, R.id.timer_view);
            if (timerView != null) {
                missingId = R.id.status_view;
                TextView statusView = (TextView)ViewBindings.findChildViewById(rootView, R.id.status_view);
                if (statusView != null) {
                    missingId = R.id.bottom_bar;
                    LinearLayout bottomBar = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.bottom_bar);
                    if (bottomBar != null) {
                        missingId = R.id.cancel_text;
                        TextView cancelText = (TextView)ViewBindings.findChildViewById(rootView, R.id.cancel_text);
                        if (cancelText != null) {
                            return new RecordStatusViews(rootView, timerView, statusView, bottomBar, cancelText);
                        }
                    }
                }
            }
        }

        // For example, if timer_view is absent, missingId stays R.id.timer_view and
        // getResourceName supplies its full package:type/entry name for the message.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
