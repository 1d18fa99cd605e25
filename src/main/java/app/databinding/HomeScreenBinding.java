/*
 * Abstract data-binding base for the home screen layout. It holds an app bar and toolbar, a
 * banner, a button, an image, a linear layout, a card, two title text views, a user activity view
 * and a date range calendar view. It only keeps these references; the super call with 0 declares
 * no observed fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.sergivonavi.materialbanner.Banner;

import ir.caldenix.core.ui.text.StrokeTextView;
import ir.caldenix.useractivity.ui.view.DateRangeCalendarView;
import ir.caldenix.useractivity.ui.view.UserActivityView;

public abstract class HomeScreenBinding extends ViewDataBinding {

    public static final int defaultFlags = 0;

    public final AppBarLayout appBar;

    public final Banner banner;

    public final MaterialButton button;

    public final DateRangeCalendarView calendar;

    public final ImageView image;

    public final LinearLayout layout;

    public final MaterialCardView card;

    public final MaterialToolbar toolbar;

    public final TextView title;

    public final UserActivityView activityView;

    public final StrokeTextView strokeTitle;

    /**
     * Arguments are positional, and layout comes before image, the reverse of the field
     * declarations. Callers must follow this signature, not the field order.
     */
    public HomeScreenBinding(
            DataBindingComponent bindingComponent,
            View view,
            AppBarLayout appBar,
            Banner banner,
            MaterialButton button,
            DateRangeCalendarView calendar,
            LinearLayout layout,
            ImageView image,
            MaterialCardView card,
            MaterialToolbar toolbar,
            TextView title,
            StrokeTextView strokeTitle,
            UserActivityView activityView)
    {
        super(bindingComponent, view, 0);
        this.appBar = appBar;
        this.banner = banner;
        this.button = button;
        this.calendar = calendar;
        this.image = image;
        this.layout = layout;
        this.card = card;
        this.toolbar = toolbar;
        this.title = title;
        this.strokeTitle = strokeTitle;
        this.activityView = activityView;
    }

}
