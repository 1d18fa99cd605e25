/*
 * Abstract base that passes its three constructor arguments unchanged to the data binding
 * library's ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseDataBinding extends ViewDataBinding {
    public BaseDataBinding(Object _bindingComponent, View _root, int callbackId) {
        super(_bindingComponent, _root, callbackId);
    }
}
