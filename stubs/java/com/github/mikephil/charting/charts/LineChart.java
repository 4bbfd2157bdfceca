/*
 * Stand-in for the MPAndroidChart library (line charts), which no registry here serves. Only the
 * classes and members the app calls, written from the app's calls, plus what the stand-in needs
 * to draw a plain line chart and to let a test read what a screen put on it (getData,
 * getHighlighted, the axes). It is a View, so layouts inflate it by this class name. It draws the
 * lines with their fill and circles, the grid and axis lines, the y labels and, through the
 * x axis renderer the app may replace, the x labels; a tap selects the nearest entry and tells the
 * listener. It does not zoom, scroll or animate.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws a line chart from its LineData and keeps the selection, working out ranges, content area
 * and axis labels again on every draw and tap. Unlike the library, it never draws the legend or
 * the description it hands out. It also maps every data set through the left axis's transformer,
 * where the library uses each set's own axis dependency.
 */
public class LineChart extends View {
    private static final float PADDING = 8f;

    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Transformer leftTransformer = new Transformer(viewPortHandler);
    private final Transformer rightTransformer = new Transformer(viewPortHandler);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ChartTouchListener touchListener = new ChartTouchListener(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, leftTransformer);
    private OnChartValueSelectedListener selectionListener;
    private LineData data;
    private Highlight[] highlighted;
    private boolean drawGridBackground = true;
    private boolean scaleEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private float extraBottomOffset;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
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

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? rightTransformer : leftTransformer;
    }

    public ChartTouchListener getOnTouchListener() {
        return touchListener;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Kept as given: the stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return highlightPerDragEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    /** Extra space under the chart, in pixels. */
    public void setExtraBottomOffset(float offset) {
        // The library takes this offset in dp and converts it to pixels; this stub keeps the
        // number as given, so 10 gives 10 px, not 10 dp.
        extraBottomOffset = offset;
    }

    /** Selects the given entries (null or empty: none) without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        touchListener.setLastHighlighted(highlighted == null ? null : highlighted[0]);
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    /** Selects one entry (null: none) and, if asked, tells the listener. */
    public void highlightValue(Highlight highlight, boolean callListener) {
        Entry entry = highlight == null ? null : entryFor(highlight);
        highlighted = entry == null ? null : new Highlight[] {highlight};
        invalidate();
        if (callListener && selectionListener != null) {
            if (entry == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(entry, highlight);
            }
        }
    }

    /** The entry drawn nearest to the touched x (pixels), or null without data. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // Chooses by horizontal pixel distance alone across all sets, and the first entry found
        // wins ties. The library's highlighter also weighs the touched y to choose between sets,
        // and gives null beyond its maximum highlight distance.
        if (data == null || getWidth() == 0) {
            return null;
        }
        prepare();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int set = 0; set < data.getDataSetCount(); set++) {
            for (Entry entry : data.getDataSetByIndex(set).getValues()) {
                float[] px = {entry.getX(), entry.getY()};
                leftTransformer.pointValuesToPixel(px);
                float distance = Math.abs(px[0] - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(entry.getX(), entry.getY(), px[0], px[1], set);
                }
            }
        }
        return best;
    }

    private Entry entryFor(Highlight highlight) {
        LineDataSet set = data == null ? null : data.getDataSetByIndex(highlight.getDataSetIndex());
        if (set != null) {
            for (Entry entry : set.getValues()) {
                if (entry.getX() == highlight.getX() && entry.getY() == highlight.getY()) {
                    return entry;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        return touchListener.onTouch(this, event);
    }

    /** As the library measures a chart: one asked to wrap its content takes 50 dp, or what there is if less. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h);
    }

    /** Works out the value ranges, the content rectangle, the value-to-pixel maps and the x labels. */
    private void prepare() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getValues()) {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
            yMin = 0f;
            yMax = 0f;
        }
        paint.setTextSize(Math.max(axisLeft.getTextSize(), axisRight.getTextSize()));
        // Reserves the width of five zeros in the axis text size for y labels, whatever the labels
        // are; the library measures the longest label instead.
        float yLabelWidth = paint.measureText("00000");
        float left = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? yLabelWidth + PADDING : PADDING;
        float right = axisRight.isEnabled() && axisRight.isDrawLabelsEnabled() ? yLabelWidth + PADDING : PADDING;
        paint.setTextSize(xAxis.getTextSize());
        float xLabelHeight = Math.max(xAxis.mLabelRotatedHeight, 2 * paint.getFontSpacing());
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        viewPortHandler.restrainViewPort(left, PADDING, right, xLabelHeight + PADDING + extraBottomOffset);
        prepareAxis(axisLeft, leftTransformer, xMin, xMax, yMin, yMax);
        prepareAxis(axisRight, rightTransformer, xMin, xMax, yMin, yMax);
        xAxisRenderer.computeAxis(xMin, xMax);
    }

    private static void prepareAxis(YAxis axis, Transformer transformer, float xMin, float xMax,
                                    float yMin, float yMax) {
        float min = axis.minimumFor(yMin);
        // The top is the highest value itself, raised only to keep a span of at least one unit,
        // where the library adds its top spacing above the data.
        float max = Math.max(yMax, min + 1f);
        transformer.prepareMatrixValuePx(xMin, xMax - xMin, max - min, min);
        int count = Math.max(2, axis.getLabelCount());
        axis.mEntries = new float[count];
        // Labels are spread evenly with no rounding, e.g. min 0, max 10 and count 3 give 0, 5, 10;
        // the library picks rounded intervals unless labels are forced.
        for (int i = 0; i < count; i++) {
            axis.mEntries[i] = min + (max - min) * i / (count - 1);
        }
        axis.mCenteredEntries = axis.mEntries;
        axis.mEntryCount = count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        prepare();
        float l = viewPortHandler.contentLeft(), t = viewPortHandler.contentTop();
        float r = viewPortHandler.contentRight(), b = viewPortHandler.contentBottom();
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(l, t, r, b, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        if (xAxis.isEnabled()) {
            float[] xs = new float[xAxis.mEntryCount * 2];
            for (int i = 0; i < xAxis.mEntryCount; i++) {
                xs[2 * i] = xAxis.mEntries[i];
            }
            leftTransformer.pointValuesToPixel(xs);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                paint.setStrokeWidth(1f);
                for (int i = 0; i < xs.length; i += 2) {
                    canvas.drawLine(xs[i], t, xs[i], b, paint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getAxisLineColor());
                paint.setStrokeWidth(xAxis.getAxisLineWidth());
                canvas.drawLine(l, b, r, b, paint);
            }
        }
        drawYAxis(canvas, axisLeft, leftTransformer, l, true);
        drawYAxis(canvas, axisRight, rightTransformer, r, false);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        drawHighlights(canvas);
        if (xAxis.isEnabled()) {
            xAxisRenderer.renderAxisLabels(canvas);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer transformer, float edge, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        float l = viewPortHandler.contentLeft(), r = viewPortHandler.contentRight();
        float[] ys = new float[axis.mEntryCount * 2];
        for (int i = 0; i < axis.mEntryCount; i++) {
            ys[2 * i + 1] = axis.mEntries[i];
        }
        transformer.pointValuesToPixel(ys);
        paint.setStyle(Paint.Style.STROKE);
        if (axis.isDrawGridLinesEnabled()) {
            paint.setColor(axis.getGridColor());
            paint.setStrokeWidth(1f);
            for (int i = 1; i < ys.length; i += 2) {
                canvas.drawLine(l, ys[i], r, ys[i], paint);
            }
        }
        // Drawn in the grid colour, where the library uses the axis's own zero-line colour and
        // width.
        if (axis.isDrawZeroLineEnabled()) {
            float[] zero = {0f, 0f};
            transformer.pointValuesToPixel(zero);
            paint.setColor(axis.getGridColor());
            canvas.drawLine(l, zero[1], r, zero[1], paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            paint.setStrokeWidth(axis.getAxisLineWidth());
            canvas.drawLine(edge, viewPortHandler.contentTop(), edge, viewPortHandler.contentBottom(), paint);
        }
        if (axis.isDrawLabelsEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axis.getTextColor());
            paint.setTextSize(axis.getTextSize());
            paint.setTypeface(axis.getTypeface());
            paint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = leftSide ? edge - PADDING / 2 : edge + PADDING / 2;
            for (int i = 0; i < axis.mEntryCount; i++) {
                String label = axis.getValueFormatter().getAxisLabel(axis.mEntries[i], axis);
                canvas.drawText(label, x, ys[2 * i + 1], paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        int n = set.getEntryCount();
        if (n == 0) {
            return;
        }
        float[] pts = new float[n * 2];
        for (int i = 0; i < n; i++) {
            pts[2 * i] = set.getValues().get(i).getX();
            pts[2 * i + 1] = set.getValues().get(i).getY();
        }
        leftTransformer.pointValuesToPixel(pts);
        Path line = new Path();
        line.moveTo(pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) {
            // Control points sit at the midpoint x with each end's own y, not where the library's
            // cubic intensity would put them.
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float midX = (pts[i - 2] + pts[i]) / 2f;
                line.cubicTo(midX, pts[i - 1], midX, pts[i + 1], pts[i], pts[i + 1]);
            } else {
                line.lineTo(pts[i], pts[i + 1]);
            }
        }
        Drawable fill = set.getFillDrawable();
        // Fills only with a drawable; the library falls back to the set's fill colour when no
        // drawable is set.
        if (set.isDrawFilledEnabled() && fill != null) {
            Path area = new Path(line);
            area.lineTo(pts[pts.length - 2], viewPortHandler.contentBottom());
            area.lineTo(pts[0], viewPortHandler.contentBottom());
            area.close();
            canvas.save();
            canvas.clipPath(area);
            fill.setBounds((int) viewPortHandler.contentLeft(), (int) viewPortHandler.contentTop(),
                    (int) viewPortHandler.contentRight(), (int) viewPortHandler.contentBottom());
            fill.draw(canvas);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(line, paint);
        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < pts.length; i += 2) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(pts[i], pts[i + 1], set.getCircleRadius(), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(pts[i], pts[i + 1], set.getCircleRadius() / 2f, paint);
                }
            }
        }
        if (set.isDrawValuesEnabled()) {
            paint.setColor(set.getColor());
            for (int i = 0; i < n; i++) {
                canvas.drawText(String.valueOf(set.getValues().get(i).getY()), pts[2 * i], pts[2 * i + 1] - PADDING, paint);
            }
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (highlighted == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Highlight h : highlighted) {
            LineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null) {
                continue;
            }
            float[] px = {h.getX(), h.getY()};
            leftTransformer.pointValuesToPixel(px);
            paint.setColor(set.getHighLightColor());
            paint.setStrokeWidth(set.getHighlightLineWidth());
            if (set.isVerticalHighlightIndicatorEnabled()) {
                canvas.drawLine(px[0], viewPortHandler.contentTop(), px[0], viewPortHandler.contentBottom(), paint);
            }
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                canvas.drawLine(viewPortHandler.contentLeft(), px[1], viewPortHandler.contentRight(), px[1], paint);
            }
        }
    }
}
