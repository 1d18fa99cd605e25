/*
 * Single-method interface, so a lambda or method reference can build a typed BlankTextView from a
 * Context.
 */
package app.learning.flow;

import android.content.Context;

import ir.caldenix.content.unit.ui.view.BlankTextView;
import text.model.TextModel;

@FunctionalInterface
public interface ViewProvider<T extends TextModel> {
    BlankTextView<T> createView(Context context);
}
