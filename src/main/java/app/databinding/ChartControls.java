package app.databinding;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.core.ui.text.AppTextView;

/**
 * Holds the three chart control views. controls() in LineChartBindingImpl builds one only when all
 * three were found.
 */
public final class ChartControls {

    public final MaterialButton startButton;

    public final MaterialButton endButton;

    public final AppTextView label;

    public ChartControls(MaterialButton startButton, MaterialButton endButton, AppTextView label) {
        this.startButton = startButton;
        this.endButton = endButton;
        this.label = label;
    }

}
