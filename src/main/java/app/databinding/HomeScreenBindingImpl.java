/*
 * Concrete home screen binding with no expressions to evaluate, so executeBindings just clears the
 * dirty flags. invalidateAll sets them to 1 and asks ViewDataBinding for a rebind, and
 * hasPendingBindings reports whether that clear is still to come. All three touch the long only
 * inside synchronized(this), so their reads and writes never interleave.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import ir.caldenix.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.sergivonavi.materialbanner.Banner;

import ir.caldenix.core.ui.text.StrokeTextView;
import ir.caldenix.useractivity.ui.view.DateRangeCalendarView;
import ir.caldenix.useractivity.ui.view.UserActivityView;

public final class HomeScreenBindingImpl extends HomeScreenBinding {

    /**
     * Static table giving fifteen layout ids the slot numbers 1 to 15, in declaration order. It is
     * built once when the class loads and is shared by all instances.
     */
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        viewIndexes.put(R.id.appbar, 1);
        viewIndexes.put(R.id.spacer, 2);
        viewIndexes.put(R.id.toolbar_content, 3);
        viewIndexes.put(R.id.title, 4);
        viewIndexes.put(R.id.stroke_title, 5);
        viewIndexes.put(R.id.extended_title, 6);
        viewIndexes.put(R.id.header_card, 7);
        viewIndexes.put(R.id.card_title, 8);
        viewIndexes.put(R.id.activity_view, 9);
        viewIndexes.put(R.id.empty_state, 10);
        viewIndexes.put(R.id.empty_state_title, 11);
        viewIndexes.put(R.id.empty_state_button, 12);
        viewIndexes.put(R.id.empty_state_subtitle, 13);
        viewIndexes.put(R.id.empty_state_image, 14);
        viewIndexes.put(R.id.calendar, 15);
    }

    /**
     * Defaults to 0, so hasPendingBindings() stays false until invalidateAll() sets the flags to 1.
     */
    public long dirtyFlags;

    /**
     * Passes every view straight to HomeScreenBinding in the same positional order, so the base
     * constructor's rule that layout comes before image holds here too.
     */
    public HomeScreenBindingImpl(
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
        super(bindingComponent, view, appBar, banner, button, calendar, layout, image, card, toolbar, title, strokeTitle, activityView);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        // Runs after the synchronized block, so the flag is already 1 when the rebind is
        // scheduled. hasPendingBindings then returns true until executeBindings runs.
        requestRebind();
    }

}
