/*
 * Stand-in for the MPAndroidChart library (line charts), which no registry here serves. Only the
 * classes and members the app calls, written from the app's calls, plus what the stand-in needs
 * to draw a plain line chart and to let a test read what a screen put on it.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Settings shared by the x and y axes, and the label positions the chart last computed. */
public abstract class AxisBase extends ComponentBase {
    /** Values at which labels stand, filled by the chart when it lays out its data. */
    public float[] mEntries = new float[0];
    /** The same, moved half a step on, for centred labels. */
    public float[] mCenteredEntries = new float[0];
    public int mEntryCount;

    private ValueFormatter valueFormatter;
    private int axisLineColor = Color.GRAY;
    private float axisLineWidth = 1f;
    private int gridColor = Color.LTGRAY;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private boolean drawLimitLinesBehindData;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private boolean customAxisMinimum;
    private float axisMinimum;

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The formatter given, or one that prints the value itself. */
    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter() { };
        }
        return valueFormatter;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** Kept as given: the stand-in draws no limit lines. */
    public void setDrawLimitLinesBehindData(boolean enabled) {
        drawLimitLinesBehindData = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setAxisMinimum(float minimum) {
        customAxisMinimum = true;
        axisMinimum = minimum;
    }

    /** The minimum the app set, or the given data minimum when it set none. */
    public float minimumFor(float dataMinimum) {
        return customAxisMinimum ? axisMinimum : dataMinimum;
    }

    /** The stand-in never centres labels between entries. */
    public boolean isCenterAxisLabelsEnabled() {
        return false;
    }
}
