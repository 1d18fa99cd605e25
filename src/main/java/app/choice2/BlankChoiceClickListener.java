/*
 * Click handler for one blank of a BlankChoiceLayout that reports that blank's index to the
 * layout's onBlankClick callback.
 */
package app.choice2;

import android.view.View;

import ir.caldenix.content.learning.ui.view.BlankChoiceLayout;

public final class BlankChoiceClickListener implements View.OnClickListener {

    public final BlankChoiceLayout layout;
    public final int index;

    public BlankChoiceClickListener(BlankChoiceLayout layout, int index) {
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while the layout's input is disabled or while no callback is set.
        if (layout.inputEnabled && layout.onBlankClick != null)
            layout.onBlankClick.invoke(index);
    }
}
