/*
 * Abstract data-binding base exposing a single AppTextView; the 0 passed to ViewDataBinding means
 * no observable fields are tracked.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import ir.caldenix.core.ui.text.AppTextView;

public abstract class SingleTextBinding extends ViewDataBinding {

    public final AppTextView text;

    public SingleTextBinding(DataBindingComponent bindingComponent, View view, AppTextView text) {
        super(bindingComponent, view, 0);
        this.text = text;
    }

}
