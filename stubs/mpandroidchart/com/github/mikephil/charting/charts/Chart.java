// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members the app calls,
// and a plain drawing of them. Base of the line and bar charts: a View that lays out a content area inside the
// padding, the extra offsets, the axis labels and the legend, then draws the y grid and labels, the x labels,
// the axis lines, the data (by the subclass), the legend and the description. No touch, zoom or highlight.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    private String noDataText = "No chart data available.";
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private float extraTopOffset;
    private float extraBottomOffset;
    private float extraLeftOffset;
    private float extraRightOffset;
    private int maxVisibleValueCount = 100;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The data area, in pixels. */
    protected final RectF content = new RectF();
    protected float xMin, xMax;
    private final float[] leftRange = new float[2];
    private final float[] rightRange = new float[2];

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Only stored: this stub handles no touch, so this has no effect, unlike MPAndroidChart, where
     * it turns scaling by gesture on or off.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * Only stored as well; no pinch zoom ever happens in this stub.
     */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public float getExtraTopOffset() {
        return extraTopOffset;
    }

    public void setExtraTopOffset(float dp) {
        extraTopOffset = dp;
    }

    public float getExtraBottomOffset() {
        return extraBottomOffset;
    }

    public void setExtraBottomOffset(float dp) {
        extraBottomOffset = dp;
    }

    public float getExtraLeftOffset() {
        return extraLeftOffset;
    }

    public void setExtraLeftOffset(float dp) {
        extraLeftOffset = dp;
    }

    public float getExtraRightOffset() {
        return extraRightOffset;
    }

    public void setExtraRightOffset(float dp) {
        extraRightOffset = dp;
    }

    /** Values are drawn only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    // --- what a chart type supplies ---

    /** Total number of entries in all data sets. */
    protected abstract int entryCount();

    /** {min, max} of x over all entries (widened as the type needs). */
    protected abstract float[] dataXRange();

    /** {min, max} of y over the entries drawn against this axis, or null when none are. */
    protected abstract float[] dataYRange(YAxis.AxisDependency dependency);

    /** Legend entries built from the data sets. */
    protected abstract List<LegendEntry> dataLegendEntries();

    protected abstract void drawData(Canvas canvas);

    // --- mapping ---

    protected float px(float x) {
        float range = xMax - xMin;
        return content.left + (range == 0 ? 0.5f : (x - xMin) / range) * content.width();
    }

    protected float py(float y, YAxis.AxisDependency dependency) {
        // A data set drawn against the right axis is placed on the left axis's range whenever the
        // right axis is disabled, unlike MPAndroidChart, which still scales such data by the right
        // axis and only hides that axis.
        float[] r = dependency == YAxis.AxisDependency.RIGHT && axisRight.isEnabled() ? rightRange : leftRange;
        float range = r[1] - r[0];
        return content.bottom - (range == 0 ? 0.5f : (y - r[0]) / range) * content.height();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected boolean valuesVisible() {
        return entryCount() < maxVisibleValueCount;
    }

    protected static String defaultLabel(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        // Whole values print with no decimals and others with one, so 1234 gives 1234 and 2.5
        // gives 2.5; MPAndroidChart's default formatter instead groups thousands and picks its
        // number of decimals from the size of the data's values.
        return String.format(java.util.Locale.US, "%.1f", value);
    }

    protected String valueLabel(ValueFormatter formatter, float value) {
        return formatter != null ? formatter.getFormattedValue(value) : defaultLabel(value);
    }

    // --- drawing ---

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || entryCount() == 0) {
            if (noDataText != null && !noDataText.isEmpty()) {
                textPaint.setColor(Color.rgb(247, 189, 51));
                textPaint.setTextSize(dp(12));
                textPaint.setTypeface(null);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }

        float[] xr = dataXRange();
        xMin = xAxis.hasAxisMinimum() ? xAxis.getAxisMinimum() : xr[0];
        xMax = xAxis.hasAxisMaximum() ? xAxis.getAxisMaximum() : xr[1];
        axisRange(axisLeft, leftRange);
        axisRange(axisRight, rightRange);

        // legend rows
        List<LegendEntry> entries = legend.getCustom() != null ? legend.getCustom() : dataLegendEntries();
        List<List<LegendEntry>> rows = new ArrayList<>();
        float legendLine = 0;
        float legendHeight = 0;
        if (legend.isEnabled() && !entries.isEmpty()) {
            setText(legend.getTextSize(), legend.getTextColor(), legend.getTypeface());
            legendLine = Math.max(textPaint.getFontSpacing(), dp(legend.getFormSize()));
            float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float rowWidth = 0;
            List<LegendEntry> row = new ArrayList<>();
            for (LegendEntry e : entries) {
                float w = legendEntryWidth(e);
                if (legend.isWordWrapEnabled() && !row.isEmpty() && rowWidth + w > maxWidth) {
                    rows.add(row);
                    row = new ArrayList<>();
                    rowWidth = 0;
                }
                row.add(e);
                rowWidth += w;
            }
            rows.add(row);
            legendHeight = rows.size() * legendLine + dp(4);
        }

        // space for the axis labels
        float leftLabels = yLabelWidth(axisLeft, leftRange);
        float rightLabels = yLabelWidth(axisRight, rightRange);
        float xLabels = 0;
        List<Float> xValues = xLabelValues();
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            setText(xAxis.getTextSize(), xAxis.getTextColor(), xAxis.getTypeface());
            double angle = Math.toRadians(Math.abs(xAxis.getLabelRotationAngle()));
            float h = textPaint.getFontSpacing();
            for (float v : xValues) {
                float w = textPaint.measureText(xAxis.getFormattedLabel(v));
                xLabels = Math.max(xLabels, (float) (w * Math.sin(angle) + h * Math.cos(angle)));
            }
            xLabels += dp(4);
        }
        // Only TOP, BOTTOM and BOTH_SIDED place x labels and axis lines here; MPAndroidChart also
        // draws labels for its TOP_INSIDE and BOTTOM_INSIDE positions, inside the data area, while
        // this stub draws no x labels or axis line for them.
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        content.set(
                getPaddingLeft() + dp(extraLeftOffset) + leftLabels,
                getPaddingTop() + dp(extraTopOffset) + (xTop ? xLabels : 0) + (legendTop ? legendHeight : 0) + dp(4),
                getWidth() - getPaddingRight() - dp(extraRightOffset) - rightLabels,
                getHeight() - getPaddingBottom() - dp(extraBottomOffset) - (xBottom ? xLabels : 0)
                        - (legendTop ? 0 : legendHeight));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, leftRange, true);
        drawYAxis(canvas, axisRight, rightRange, false);
        drawXAxis(canvas, xValues, xTop, xBottom);
        drawData(canvas);
        if (!rows.isEmpty()) {
            drawLegend(canvas, rows, legendLine, legendTop ? getPaddingTop() + dp(extraTopOffset)
                    : getHeight() - getPaddingBottom() - legendHeight + dp(4));
        }
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            setText(description.getTextSize(), description.getTextColor(), description.getTypeface());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right, content.bottom - dp(4), textPaint);
        }
    }

    private void axisRange(YAxis axis, float[] out) {
        float[] r = dataYRange(axis.getAxisDependency());
        if (r == null) {
            r = dataYRange(axis.getAxisDependency() == YAxis.AxisDependency.LEFT
                    ? YAxis.AxisDependency.RIGHT : YAxis.AxisDependency.LEFT);
        }
        if (r == null) {
            r = new float[] {0f, 1f};
        }
        float range = Math.abs(r[1] - r[0]);
        if (range == 0) {
            range = Math.max(1f, Math.abs(r[1]));
        }
        // The room below the data is always a tenth of the range, unlike MPAndroidChart, where it
        // comes from the axis's bottom space (10 percent by default); only the top room follows
        // the axis's space setting. For y from 0 to 50 with a space top of 15 this gives -5 to
        // 57.5.
        out[0] = axis.hasAxisMinimum() ? axis.getAxisMinimum() : r[0] - range * 0.1f;
        out[1] = axis.hasAxisMaximum() ? axis.getAxisMaximum() : r[1] + range * axis.getSpaceTop() / 100f;
    }

    private float yLabelWidth(YAxis axis, float[] range) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()
                || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0;
        }
        setText(axis.getTextSize(), axis.getTextColor(), axis.getTypeface());
        float max = 0;
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            max = Math.max(max, textPaint.measureText(axis.getFormattedLabel(yLabelValue(range, n, i))));
        }
        return max + dp(8);
    }

    /**
     * Labels split the range into count - 1 equal steps from the minimum, so a range of -5 to 57.5
     * with 6 labels puts them at -5, 7.5, 20, 32.5, 45 and 57.5; MPAndroidChart instead rounds the
     * step to a tidy value and starts at a multiple of it.
     */
    private static float yLabelValue(float[] range, int count, int i) {
        return range[0] + i * (range[1] - range[0]) / (count - 1);
    }

    private List<Float> xLabelValues() {
        List<Float> values = new ArrayList<>();
        float range = xMax - xMin;
        int count = xAxis.getLabelCount();
        float interval = range <= 0 ? 1f : range / (count - 1);
        if (xAxis.isGranularityEnabled() && xAxis.getGranularity() > 0) {
            float g = xAxis.getGranularity();
            interval = (float) Math.ceil(interval / g) * g;
        }
        if (interval <= 0) {
            interval = 1f;
        }
        float first = (float) Math.ceil(xMin / interval) * interval;
        for (float v = first; v <= xMax + interval * 1e-4f && values.size() < 100; v += interval) {
            values.add(v);
        }
        return values;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        int n = axis.getLabelCount();
        YAxis.AxisDependency dep = axis.getAxisDependency();
        if (axis.isDrawGridLinesEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axis.getGridColor());
            paint.setStrokeWidth(dp(0.5f));
            for (int i = 0; i < n; i++) {
                float y = py(yLabelValue(range, n, i), dep);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        if (axis.isDrawLabelsEnabled()) {
            setText(axis.getTextSize(), axis.getTextColor(), axis.getTypeface());
            boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
            textPaint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left ? content.left + (outside ? -dp(4) : dp(4)) : content.right + (outside ? dp(4) : -dp(4));
            float half = (textPaint.descent() + textPaint.ascent()) / 2f;
            for (int i = 0; i < n; i++) {
                float value = yLabelValue(range, n, i);
                canvas.drawText(axis.getFormattedLabel(value), x, py(value, dep) - half, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axis.getAxisLineColor());
            paint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, List<Float> values, boolean top, boolean bottom) {
        if (!xAxis.isEnabled()) {
            return;
        }
        if (xAxis.isDrawGridLinesEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(xAxis.getGridColor());
            paint.setStrokeWidth(dp(0.5f));
            for (float v : values) {
                float x = px(v);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        if (xAxis.isDrawLabelsEnabled()) {
            setText(xAxis.getTextSize(), xAxis.getTextColor(), xAxis.getTypeface());
            float angle = xAxis.getLabelRotationAngle();
            for (int i = 0; i < values.size(); i++) {
                String label = xAxis.getFormattedLabel(values.get(i));
                float x = px(values.get(i));
                float w = textPaint.measureText(label);
                if (angle == 0) {
                    if (xAxis.isAvoidFirstLastClippingEnabled() && (i == 0 || i == values.size() - 1)) {
                        x = Math.max(w / 2f, Math.min(getWidth() - w / 2f, x));
                    }
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    if (bottom) {
                        canvas.drawText(label, x, content.bottom + dp(4) - textPaint.ascent(), textPaint);
                    }
                    if (top) {
                        canvas.drawText(label, x, content.top - dp(4) - textPaint.descent(), textPaint);
                    }
                } else if (bottom || top) {
                    // rotated labels hang from their point, ending at it
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    float y = bottom ? content.bottom + dp(4) : content.top - dp(4);
                    canvas.save();
                    canvas.rotate(-Math.abs(angle), x, y);
                    canvas.drawText(label, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
                    canvas.restore();
                }
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
            if (bottom) {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            }
            if (top) {
                canvas.drawLine(content.left, content.top, content.right, content.top, paint);
            }
        }
    }

    private float legendEntryWidth(LegendEntry e) {
        float form = dp(Float.isNaN(e.formSize) ? legend.getFormSize() : e.formSize);
        float text = e.label == null ? 0 : textPaint.measureText(e.label);
        return form + dp(4) + text + dp(legend.getXEntrySpace());
    }

    private void drawLegend(Canvas canvas, List<List<LegendEntry>> rows, float line, float top) {
        setText(legend.getTextSize(), legend.getTextColor(), legend.getTypeface());
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        float y = top;
        for (List<LegendEntry> row : rows) {
            float rowWidth = 0;
            for (LegendEntry e : row) {
                rowWidth += legendEntryWidth(e);
            }
            float x;
            if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                x = getWidth() - getPaddingRight() - rowWidth;
            } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
                x = (getWidth() - rowWidth) / 2f;
            } else {
                x = getPaddingLeft();
            }
            float mid = y + line / 2f;
            for (LegendEntry e : row) {
                float form = dp(Float.isNaN(e.formSize) ? legend.getFormSize() : e.formSize);
                Legend.LegendForm shape = e.form == null || e.form == Legend.LegendForm.DEFAULT ? legend.getForm() : e.form;
                paint.setColor(e.formColor);
                if (shape == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + form / 2f, mid, form / 2f, paint);
                } else if (shape == Legend.LegendForm.LINE) {
                    canvas.drawRect(x, mid - dp(1), x + form, mid + dp(1), paint);
                } else if (shape != Legend.LegendForm.NONE && shape != Legend.LegendForm.EMPTY) {
                    canvas.drawRect(x, mid - form / 2f, x + form, mid + form / 2f, paint);
                }
                x += form + dp(4);
                if (e.label != null) {
                    canvas.drawText(e.label, x, mid - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
                    x += textPaint.measureText(e.label);
                }
                x += dp(legend.getXEntrySpace());
            }
            y += line;
        }
    }

    protected void setText(float sizeDp, int color, android.graphics.Typeface typeface) {
        textPaint.setTextSize(dp(sizeDp));
        textPaint.setColor(color);
        textPaint.setTypeface(typeface);
    }

    /** A data set's legend entry: its label and first colour; sets without a label get none. */
    protected static void addLegendEntry(List<LegendEntry> out, String label, int color, Legend legend) {
        if (label != null && !label.isEmpty()) {
            out.add(new LegendEntry(label, legend.getForm(), Float.NaN, Float.NaN, null, color));
        }
    }
}
