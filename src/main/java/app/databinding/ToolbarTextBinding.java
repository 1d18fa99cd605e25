/*
 * Abstract data binding base that stores a toolbar and two text views in final fields. It hands
 * the binding component and root to ViewDataBinding with 0 as the third argument, and
 * ToolbarTextBindingImpl extends it.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.core.ui.text.AppTextView;

public abstract class ToolbarTextBinding extends ViewDataBinding {
    public static final int ZERO;

    public final MaterialToolbar toolbar;

    public final TextView nextText;

    public final AppTextView text;

    static {
        ZERO = 0;
    }

    public ToolbarTextBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root,
            MaterialToolbar toolbar, TextView nextText,
            AppTextView text) {
        super(_bindingComponent, _root, 0);
        this.toolbar = toolbar;
        this.nextText = nextText;
        this.text = text;
    }
}
