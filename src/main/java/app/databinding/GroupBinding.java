/*
 * Abstract data-binding base that exposes one ViewGroup as root and, by passing 0 to
 * ViewDataBinding, observes no fields.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class GroupBinding extends ViewDataBinding {

    public final ViewGroup root;

    public GroupBinding(DataBindingComponent bindingComponent, View view, ViewGroup root) {
        super(bindingComponent, view, 0);
        this.root = root;
    }

}
