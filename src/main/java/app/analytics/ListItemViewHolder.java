/*
 * Wraps an inflated list item card view; create inflates the item layout without attaching it,
 * adds the view to the given parent itself, and returns a holder for that view.
 */
package app.analytics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.caldenix.R;
import ir.caldenix.uikit.widget.listitem.ListItemCardView;

public final class ListItemViewHolder {
    public final Object holder;

    public ListItemViewHolder(Object holder) {
        this.holder = holder;
    }

    public static ListItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_list, parent, false);
        parent.addView(view);
        if (view != null) {
            return new ListItemViewHolder((ListItemCardView) view);
        } else {
            throw new NullPointerException("rootView");
        }
    }
}
