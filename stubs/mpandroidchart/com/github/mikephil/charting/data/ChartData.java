// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members the app calls,
// plus what the simple drawing in charts/Chart needs. The series shown by a chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S> {
    protected final List<S> dataSets;

    protected ChartData(List<S> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    public List<S> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }
}
