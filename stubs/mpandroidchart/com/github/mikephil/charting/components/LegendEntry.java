// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members the app calls,
// plus what the simple drawing in charts/Chart needs. One legend item: label, form and colour.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public class LegendEntry {
    public String label;
    public Legend.LegendForm form;
    /** In dp; NaN takes the legend's size. */
    public float formSize;
    public float formLineWidth;
    public DashPathEffect formLineDashEffect;
    public int formColor;

    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                       DashPathEffect formLineDashEffect, int formColor) {
        this.label = label;
        this.form = form;
        this.formSize = formSize;
        this.formLineWidth = formLineWidth;
        this.formLineDashEffect = formLineDashEffect;
        this.formColor = formColor;
    }
}
