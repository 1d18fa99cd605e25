/*
 * Inflates the input screen layout with no parent and wraps its root coordinator, submit button
 * and text field. inflate looks up the submit button, a separator and the input field, in that
 * order. It throws a NullPointerException naming the first missing id, and builds the binding only
 * when all three exist.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;
import ir.caldenix.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputEditText;

import ir.caldenix.core.ui.button.ThreeDButton;

public final class InputScreenBinding {

    public final ThreeDButton submitButton;

    public final TextInputEditText descriptionInput;

    public final CoordinatorLayout root;

    /**
     * The inputField parameter is stored as descriptionInput. The constructor checks nothing, so
     * only inflate guarantees non-null views.
     */
    public InputScreenBinding(CoordinatorLayout coordinator, ThreeDButton submitButton, TextInputEditText inputField) {
        this.root = coordinator;
        this.submitButton = submitButton;
        this.descriptionInput = inputField;
    }

    public static InputScreenBinding inflate(LayoutInflater inflater) {
        // With a null parent, no parent layout params are built from the root element, and the
        // caller must attach the returned root itself.
        View view = inflater.inflate(R.layout.screen_input, null, false);

        ThreeDButton submit_button = (ThreeDButton) ViewBindings.findChildViewById(view, R.id.submit_button);
        if (submit_button != null) {
            LinearLayout separator = (LinearLayout) ViewBindings.findChildViewById(view, R.id.separator);
            if (separator != null) {
                TextInputEditText input_field = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.input_field);
                if (input_field != null) {
                    // Casting the root requires the layout's top-level element to be a
                    // CoordinatorLayout.
                    return new InputScreenBinding((CoordinatorLayout) view, submit_button, input_field);
                }
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.input_field));
            }
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.separator));
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.submit_button));
    }

}
