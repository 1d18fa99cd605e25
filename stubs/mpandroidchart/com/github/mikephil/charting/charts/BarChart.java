// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members the app calls,
// and a plain drawing of them. A bar chart: one bar per entry, of the data's bar width (x units) centred on the
// entry's x, rising from 0 to y in the set's colour for that entry; value labels above (or inside) the bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The x range is always widened by half a bar on each side so the outer bars fit; MPAndroidChart
 * widens it this way only after setFitBars(true), and otherwise spans just the entries' x values,
 * leaving the outer bars half outside.
 */
public class BarChart extends Chart<BarData> {
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected int entryCount() {
        int n = 0;
        for (BarDataSet set : data.getDataSets()) {
            n += set.getEntryCount();
        }
        return n;
    }

    @Override
    protected float[] dataXRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                min = Math.min(min, e.getX());
                max = Math.max(max, e.getX());
            }
        }
        float half = data.getBarWidth() / 2f;
        return new float[] {min - half, max + half};
    }

    @Override
    protected float[] dataYRange(YAxis.AxisDependency dependency) {
        float min = 0f;
        float max = 0f;
        boolean any = false;
        for (BarDataSet set : data.getDataSets()) {
            if (set.getAxisDependency() != dependency) {
                continue;
            }
            for (BarEntry e : set.getEntries()) {
                min = Math.min(min, e.getY());
                max = Math.max(max, e.getY());
                any = true;
            }
        }
        return any ? new float[] {min, max} : null;
    }

    @Override
    protected List<LegendEntry> dataLegendEntries() {
        List<LegendEntry> out = new ArrayList<>();
        for (BarDataSet set : data.getDataSets()) {
            addLegendEntry(out, set.getLabel(), set.getColor(), getLegend());
        }
        return out;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        for (BarDataSet set : data.getDataSets()) {
            YAxis.AxisDependency dep = set.getAxisDependency();
            List<BarEntry> entries = set.getEntries();
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float left = px(e.getX() - half);
                float right = px(e.getX() + half);
                // The shadow always uses this fixed grey over the whole data height; the data
                // set's own bar shadow colour, which MPAndroidChart would use, is not read here.
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                paint.setColor(set.getColor(i));
                float top = py(Math.max(e.getY(), 0f), dep);
                float bottom = py(Math.min(e.getY(), 0f), dep);
                canvas.drawRect(left, Math.max(top, content.top), right, Math.min(bottom, content.bottom), paint);
            }
            if (set.isDrawValuesEnabled() && valuesVisible()) {
                setText(set.getValueTextSize(), set.getValueTextColor(), set.getValueTypeface());
                textPaint.setTextAlign(Paint.Align.CENTER);
                for (BarEntry e : entries) {
                    String label = set.getValueFormatter() != null
                            ? set.getValueFormatter().getBarLabel(e) : defaultLabel(e.getY());
                    float top = py(Math.max(e.getY(), 0f), dep);
                    float y = drawValueAboveBar ? top - dp(4) : top + dp(4) - textPaint.ascent();
                    canvas.drawText(label, px(e.getX()), y, textPaint);
                }
            }
        }
    }
}
