/*
 * Inflates the user activity screen and passes its root and eleven views to a public constructor
 * in one call; the caller reads fields directly or the root through getRoot. Each field holds
 * whatever findViewById returns for its id, with no presence check.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sergivonavi.materialbanner.Banner;

import ir.caldenix.R;
import ir.caldenix.useractivity.ui.view.DateRangeCalendarView;

/**
 * Views of the user activity screen (layout fragment_user_activity): app bar with toolbar, banner, streak card
 * (layout, image, count, title, textDesc), calendar, the periodic activity button and button.
 */
public final class UserActivityScreenBinding {
    public final LinearLayout root;
    public final AppBarLayout appBar;
    public final MaterialToolbar toolbar;
    public final Banner banner;
    public final LinearLayout layout;
    public final ImageView image;
    public final TextView count;
    public final TextView title;
    public final TextView textDesc;
    public final DateRangeCalendarView calendar;
    public final MaterialButton periodicButton;
    public final MaterialButton button;

    /**
     * Parameters follow field order and inflate passes them in that order, so reordering one side
     * alone would swap views of the same type, such as count, title and textDesc or periodicButton
     * and button, with no compile error.
     */
    public UserActivityScreenBinding(LinearLayout root, AppBarLayout appBar, MaterialToolbar toolbar, Banner banner,
            LinearLayout layout, ImageView image, TextView count, TextView title, TextView textDesc,
            DateRangeCalendarView calendar, MaterialButton periodicButton, MaterialButton button) {
        this.root = root;
        this.appBar = appBar;
        this.toolbar = toolbar;
        this.banner = banner;
        this.layout = layout;
        this.image = image;
        this.count = count;
        this.title = title;
        this.textDesc = textDesc;
        this.calendar = calendar;
        this.periodicButton = periodicButton;
        this.button = button;
    }

    public View getRoot() {
        return root;
    }

    public static UserActivityScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching lets a parent supply layout params; attaching follows, which
        // relies on a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_user_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast needs the layout's root to be a LinearLayout; text_desc feeds textDesc and
        // periodic_button feeds periodicButton, while the other ids match their field names.
        return new UserActivityScreenBinding((LinearLayout) root, root.findViewById(R.id.appBar),
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.banner), root.findViewById(R.id.layout),
                root.findViewById(R.id.image), root.findViewById(R.id.count),
                root.findViewById(R.id.title), root.findViewById(R.id.text_desc),
                root.findViewById(R.id.calendar), root.findViewById(R.id.periodic_button), root.findViewById(R.id.button));
    }
}
