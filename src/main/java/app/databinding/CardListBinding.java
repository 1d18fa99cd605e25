/*
 * Abstract data-binding base for a layout with a floating action button and five list item card
 * views, all exposed as public final fields. Passing 0 as the third argument to the
 * ViewDataBinding constructor declares no observable fields to watch, so subclasses track only
 * their own dirty flags.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.caldenix.uikit.widget.listitem.ListItemCardView;

public abstract class CardListBinding extends ViewDataBinding {

    public static final int defaultFlags = 0;

    public final ListItemCardView root;

    public final FloatingActionButton fab;

    public final ListItemCardView fifth;

    public final ListItemCardView first;

    public final ListItemCardView fourth;

    public final ListItemCardView second;

    public final ListItemCardView third;

    /**
     * root and the five cards share one type, so only their position tells them apart: first
     * through fifth come in that order, after root and fab.
     */
    public CardListBinding(
            DataBindingComponent bindingComponent,
            View view,
            ListItemCardView root,
            FloatingActionButton fab,
            ListItemCardView first,
            ListItemCardView second,
            ListItemCardView third,
            ListItemCardView fourth,
            ListItemCardView fifth)
    {
        super(bindingComponent, view, 0);

        this.root = root;
        this.fab = fab;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

}
