/*
 * Shows a spinning progress drawable as the button's trailing icon while loading. setLoading
 * switches the state, building one reusable ProgressDrawable on first use, tinting it to the
 * current text color and setting it as the icon. Leaving the loading state removes the icon.
 */
package ir.caldenix.ui.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.R;

import drawable.ProgressDrawable;

public class LoadingButton extends MaterialButton {

    /**
     * Compared in setLoading so repeated calls with the same value change nothing.
     */
    public boolean loading = false;
    public ProgressDrawable progressDrawable;

    public LoadingButton(Context context) {
        super(context);
    }

    /**
     * Built and started only on first call, then reused for every later loading state.
     */
    private ProgressDrawable getProgressDrawable() {
        if (progressDrawable == null) {
            progressDrawable = new ProgressDrawable(getContext());
            progressDrawable.setColor(Color.WHITE);
            progressDrawable.setStyle(1);
            progressDrawable.start();
        }
        return progressDrawable;
    }


    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            if (loading) {
                setIconSize(getResources().getDimensionPixelSize(R.dimen.icon24));
                setIconGravity(ICON_GRAVITY_END);
                ProgressDrawable progressDrawable = getProgressDrawable();
                // Replaces the white set at creation, so the spinner follows the text color at
                // that moment.
                progressDrawable.setColor(getCurrentTextColor());
                setIcon(progressDrawable);
            } else {
                // Removes any icon, including one the button had before loading.
                setIcon(null);
            }
        }
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
