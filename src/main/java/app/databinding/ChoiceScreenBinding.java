/*
 * Holds four views of a screen in final fields set once by the constructor. getRoot returns the
 * coordinator layout passed as the first argument.
 */
package app.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout;
import ir.caldenix.core.ui.button.ThreeDButton;
import ir.caldenix.ui.loading.LoadingMaster;

public final class ChoiceScreenBinding {
    public final CoordinatorLayout coordinatorLayout;

    public final ThreeDButton button;

    public final SelectableChoiceLayout choiceLayout;

    public final LoadingMaster loadingView;

    public ChoiceScreenBinding(CoordinatorLayout coordinatorLayout,
            ThreeDButton button, SelectableChoiceLayout choiceLayout,
            LoadingMaster loadingView, MaterialToolbar toolbar) {
        this.coordinatorLayout = coordinatorLayout;
        this.button = button;
        this.choiceLayout = choiceLayout;
        this.loadingView = loadingView;
    }

    /**
     * Returns the same object held in the public coordinatorLayout field.
     */
    public CoordinatorLayout getRoot() {
        return coordinatorLayout;
    }
}
