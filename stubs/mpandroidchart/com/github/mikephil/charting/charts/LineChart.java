// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members the app calls,
// and a plain drawing of them. A line chart: each set drawn as a polyline through its points (ordered by x), with
// optional circles on the points and value labels above them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each set as a polyline through a copy of its entries sorted by x, so the set's own order
 * is left alone. Points can get optional 4dp circles in the line colour and value labels 6dp above
 * them. The y range covers only sets on the given axis and is null when none of them has entries.
 * An empty chart's x range comes back as the inverted pair (MAX_VALUE, -MAX_VALUE).
 */
public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int entryCount() {
        int n = 0;
        for (ILineDataSet set : data.getDataSets()) {
            n += set.getEntryCount();
        }
        return n;
    }

    @Override
    protected float[] dataXRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                min = Math.min(min, x);
                max = Math.max(max, x);
            }
        }
        return new float[] {min, max};
    }

    @Override
    protected float[] dataYRange(YAxis.AxisDependency dependency) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getAxisDependency() != dependency) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                float y = set.getEntryForIndex(i).getY();
                min = Math.min(min, y);
                max = Math.max(max, y);
            }
        }
        return min > max ? null : new float[] {min, max};
    }

    @Override
    protected List<LegendEntry> dataLegendEntries() {
        List<LegendEntry> out = new ArrayList<>();
        for (ILineDataSet set : data.getDataSets()) {
            addLegendEntry(out, set.getLabel(), set.getColor(), getLegend());
        }
        return out;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> points = new ArrayList<>();
            for (int i = 0; i < set.getEntryCount(); i++) {
                points.add(set.getEntryForIndex(i));
            }
            points.sort((a, b) -> Float.compare(a.getX(), b.getX()));
            YAxis.AxisDependency dep = set.getAxisDependency();
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float x = px(points.get(i).getX());
                float y = py(points.get(i).getY(), dep);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                for (Entry e : points) {
                    canvas.drawCircle(px(e.getX()), py(e.getY(), dep), dp(4), paint);
                }
            }
            if (set.isDrawValuesEnabled() && valuesVisible()) {
                setText(set.getValueTextSize(), set.getValueTextColor(), set.getValueTypeface());
                textPaint.setTextAlign(Paint.Align.CENTER);
                for (Entry e : points) {
                    canvas.drawText(valueLabel(set.getValueFormatter(), e.getY()),
                            px(e.getX()), py(e.getY(), dep) - dp(6), textPaint);
                }
            }
        }
    }
}
