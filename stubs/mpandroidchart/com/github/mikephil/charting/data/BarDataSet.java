// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members the app calls,
// plus what the simple drawing in charts/Chart needs. A bar series (one colour per bar, cycling).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
