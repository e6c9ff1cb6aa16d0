// Replacement for MPAndroidChart's combined chart (the library is not served): a view that draws
// the bars and points it is given against a Y axis, with X labels, a legend and an optional grow-in
// animation. Own code, written from the app's callers.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Only draws in this stub: there is no touch handling, so the highlighting, dragging and
 * pinch-zoom of the library's chart never happen.
 */
public class CombinedChart extends View {
    /** Which kind of data is drawn first; later kinds are drawn over it. */
    public enum DrawOrder { BAR, SCATTER }

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis leftAxis = new YAxis(false);
    private final YAxis rightAxis = new YAxis(true);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private CombinedData data;
    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.SCATTER};
    private boolean drawGridBackground = true;
    private boolean drawBarShadow;
    private boolean drawBorders;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        return leftAxis;
    }

    public YAxis getAxisRight() {
        return rightAxis;
    }

    /** Whether the plot area gets a light grey background. */
    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** Whether each bar gets a grey shadow reaching the top of the plot. */
    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    /** Whether a line is drawn round the plot area. */
    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setDrawOrder(DrawOrder[] order) {
        this.drawOrder = order.clone();
    }

    public void setData(CombinedData data) {
        this.data = data;
        invalidate();
    }

    public CombinedData getData() {
        return data;
    }

    /** Lets the data grow in: across x over durationX ms and up y over durationY ms. */
    public void animateXY(int durationX, int durationY) {
        phaseX = animate(durationX, true);
        phaseY = animate(durationY, false);
        invalidate();
    }

    private float animate(int duration, final boolean x) {
        if (duration <= 0) {
            return 1f;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                if (x) {
                    phaseX = (Float) a.getAnimatedValue();
                } else {
                    phaseY = (Float) a.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
        return 0f;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int wanted = (int) dp(300);
        int height;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(wanted, MeasureSpec.getSize(heightMeasureSpec));
                break;
            default:
                height = wanted;
        }
        setMeasuredDimension(width, height);
    }

    private void textStyle(AxisBase axis, float sizeDp) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(axis.getTypeface());
        paint.setTextSize(dp(sizeDp));
        paint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this stub leaves the view blank, unlike the library's chart, which draws
        // its "no chart data" text.
        if (data == null) {
            return;
        }
        List<DataSet<? extends Entry>> sets = data.getDataSets();
        int entries = 0;
        for (DataSet<? extends Entry> set : sets) {
            entries += set.getEntries().size();
        }
        if (entries == 0) {
            // Without entries there is nothing to scale the axes to: the chart stays empty.
            return;
        }
        float barWidth = data.getBarData() != null ? data.getBarData().getBarWidth() : 0f;

        // Y range from the data, with room above the highest value.
        float yMin = 0f;
        float yMax = 0f;
        for (DataSet<? extends Entry> set : sets) {
            for (Entry e : set.getEntries()) {
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        float[] yRange = leftAxis.range(yMin, yMax + (yMax - yMin) * 0.1f);
        float[] xRange = xAxis.range(data.getXMin() - barWidth / 2f, data.getXMax() + barWidth / 2f);
        float[] yLabels = leftAxis.labelValues(yRange[0], yRange[1], 6);
        float[] xLabels = xAxis.labelValues(xRange[0], xRange[1], 6);

        // Room for the axes' labels and the legend around the plot area.
        float margin = dp(8);
        float left = margin;
        float right = getWidth() - margin;
        float top = margin;
        float bottom = getHeight() - margin;
        textStyle(leftAxis, 10);
        float yLabelWidth = 0f;
        for (float v : yLabels) {
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(leftAxis.getValueFormatter().getFormattedValue(v)));
        }
        if (leftAxis.isEnabled()) {
            left += yLabelWidth + dp(4);
        }
        if (rightAxis.isEnabled()) {
            right -= yLabelWidth + dp(4);
        }
        List<LegendLine> legendLines = legend.isEnabled() ? layoutLegend(sets, right - left) : new ArrayList<LegendLine>();
        float legendLineHeight = dp(legend.getTextSize()) * 1.5f;
        if (!legend.isDrawInsideEnabled()) {
            bottom -= legendLines.size() * legendLineHeight;
        }
        float legendTop = bottom;
        float xLabelSpace = 0f;
        if (xAxis.isEnabled()) {
            textStyle(xAxis, 10);
            double angle = Math.toRadians(xAxis.getLabelRotationAngle());
            for (float v : xLabels) {
                float w = paint.measureText(xAxis.getValueFormatter().getFormattedValue(v));
                float h = paint.getTextSize();
                xLabelSpace = Math.max(xLabelSpace, (float) (Math.abs(w * Math.sin(angle)) + Math.abs(h * Math.cos(angle))));
            }
            xLabelSpace += dp(4);
        }
        bottom -= xLabelSpace;
        content.set(left, top, right, Math.max(top, bottom));
        if (legend.isDrawInsideEnabled()) {
            legendTop = content.bottom - legendLines.size() * legendLineHeight;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.LTGRAY);
        if (leftAxis.isDrawGridLinesEnabled()) {
            for (float v : yLabels) {
                float y = toY(v, yRange);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        if (xAxis.isDrawGridLinesEnabled()) {
            for (float v : xLabels) {
                float x = toX(v, xRange);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        paint.setColor(Color.GRAY);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(content, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        if (xAxis.isEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
        if (leftAxis.isEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (rightAxis.isEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }

        canvas.save();
        canvas.clipRect(content);
        for (DrawOrder order : drawOrder) {
            for (DataSet<? extends Entry> set : sets) {
                if (order == DrawOrder.BAR && set instanceof BarDataSet) {
                    drawBars(canvas, (BarDataSet) set, barWidth, xRange, yRange);
                } else if (order == DrawOrder.SCATTER && set instanceof ScatterDataSet) {
                    drawPoints(canvas, (ScatterDataSet) set, xRange, yRange);
                }
            }
        }
        canvas.restore();

        // Y labels beside the plot, X labels under it.
        textStyle(leftAxis, 10);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (float v : yLabels) {
            String text = leftAxis.getValueFormatter().getFormattedValue(v);
            float y = toY(v, yRange) + paint.getTextSize() / 3f;
            if (leftAxis.isEnabled()) {
                canvas.drawText(text, content.left - dp(4), y, paint);
            }
            // The right axis here repeats the left axis's label values and formatter and never
            // reads its own range or formatter, while the library keeps a separate scale and
            // formatter for each axis.
            if (rightAxis.isEnabled()) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, content.right + dp(4), y, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
            }
        }
        if (xAxis.isEnabled()) {
            textStyle(xAxis, 10);
            float angle = xAxis.getLabelRotationAngle();
            for (float v : xLabels) {
                String text = xAxis.getValueFormatter().getFormattedValue(v);
                float x = toX(v, xRange);
                canvas.save();
                if (angle == 0f) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, x, content.bottom + dp(2) + paint.getTextSize(), paint);
                } else {
                    // Turned about the label's start, which sits just under the axis.
                    canvas.translate(x, content.bottom + dp(4));
                    canvas.rotate(angle);
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(text, 0f, paint.getTextSize() / 3f, paint);
                }
                canvas.restore();
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        drawLegend(canvas, legendLines, legendTop, legendLineHeight);
        if (description.isEnabled() && description.getText().length() > 0) {
            paint.setTypeface(description.getTypeface());
            paint.setTextSize(dp(8));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right, content.bottom - dp(4), paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private float toX(float value, float[] range) {
        return content.left + (value - range[0]) / (range[1] - range[0]) * content.width();
    }

    private float toY(float value, float[] range) {
        return content.bottom - (value - range[0]) / (range[1] - range[0]) * content.height();
    }

    /** The number of entries of a set drawn so far by the X animation. */
    private int shown(List<?> entries) {
        return (int) Math.ceil(entries.size() * phaseX);
    }

    private void drawBars(Canvas canvas, BarDataSet set, float barWidth, float[] xRange, float[] yRange) {
        List<BarEntry> entries = set.getEntries();
        paint.setStyle(Paint.Style.FILL);
        float base = toY(Math.max(yRange[0], 0f), yRange);
        for (int i = 0; i < shown(entries); i++) {
            BarEntry e = entries.get(i);
            float l = toX(e.getX() - barWidth / 2f, xRange);
            float r = toX(e.getX() + barWidth / 2f, xRange);
            if (drawBarShadow) {
                paint.setColor(Color.rgb(215, 215, 215));
                canvas.drawRect(l, content.top, r, content.bottom, paint);
            }
            float top = toY(e.getY() * phaseY, yRange);
            paint.setColor(set.getColor(i));
            canvas.drawRect(l, Math.min(top, base), r, Math.max(top, base), paint);
            if (set.isDrawValuesEnabled()) {
                drawValue(canvas, e.getY(), (l + r) / 2f, Math.min(top, base) - dp(3), set);
            }
        }
    }

    private void drawPoints(Canvas canvas, ScatterDataSet set, float[] xRange, float[] yRange) {
        List<Entry> entries = set.getEntries();
        float half = dp(set.getScatterShapeSize()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < shown(entries); i++) {
            Entry e = entries.get(i);
            float x = toX(e.getX(), xRange);
            float y = toY(e.getY() * phaseY, yRange);
            paint.setColor(set.getColor(i));
            canvas.drawRect(x - half, y - half, x + half, y + half, paint);
            if (set.isDrawValuesEnabled()) {
                drawValue(canvas, e.getY(), x, y - half - dp(3), set);
            }
        }
    }

    private void drawValue(Canvas canvas, float value, float x, float y, DataSet<?> set) {
        paint.setTypeface(null);
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(formatValue(value), x, y, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private String formatValue(float value) {
        // Values above bars and points are formatted with the left axis's formatter in this stub,
        // unlike the library, which uses each data set's own value formatter.
        return leftAxis.getValueFormatter().getFormattedValue(value);
    }

    /** One line of the legend: its sets and its width. */
    private static final class LegendLine {
        final List<DataSet<? extends Entry>> sets = new ArrayList<>();
        float width;
    }

    private float legendEntryWidth(DataSet<? extends Entry> set) {
        return paint.getTextSize() + dp(4) + paint.measureText(set.getLabel() == null ? "" : set.getLabel()) + dp(10);
    }

    private void legendText() {
        paint.setTypeface(legend.getTypeface());
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setStyle(Paint.Style.FILL);
    }

    private List<LegendLine> layoutLegend(List<DataSet<? extends Entry>> sets, float available) {
        legendText();
        List<LegendLine> lines = new ArrayList<>();
        LegendLine line = new LegendLine();
        for (DataSet<? extends Entry> set : sets) {
            float w = legendEntryWidth(set);
            if (legend.isWordWrapEnabled() && !line.sets.isEmpty() && line.width + w > available) {
                lines.add(line);
                line = new LegendLine();
            }
            line.sets.add(set);
            line.width += w;
        }
        if (!line.sets.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    /** Each line centred under the plot: a square of the set's colour, then its label. */
    private void drawLegend(Canvas canvas, List<LegendLine> lines, float top, float lineHeight) {
        legendText();
        float y = top;
        for (LegendLine line : lines) {
            float x = content.centerX() - line.width / 2f;
            float form = paint.getTextSize();
            for (DataSet<? extends Entry> set : line.sets) {
                paint.setColor(set.getColor(0));
                float formTop = y + (lineHeight - form) / 2f;
                canvas.drawRect(x, formTop, x + form, formTop + form, paint);
                x += form + dp(4);
                paint.setColor(Color.DKGRAY);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, formTop + form * 0.85f, paint);
                x += paint.measureText(label) + dp(10);
            }
            y += lineHeight;
        }
    }
}
