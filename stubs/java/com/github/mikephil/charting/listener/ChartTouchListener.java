/*
 * Stand-in for the MPAndroidChart library (line charts), which no registry here serves. Only the
 * classes and members the app calls, written from the app's calls, plus what the stand-in needs
 * to draw a plain line chart and to let a test read what a screen put on it.
 */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Turns touches on a chart into selections: a tap selects the entry nearest to it, and a tap on
 * the entry already selected clears the selection; dragging moves the selection along when the
 * chart allows it.
 */
public class ChartTouchListener implements View.OnTouchListener {
    private final LineChart chart;
    private Highlight lastHighlighted;
    private float downX;
    private float downY;
    private boolean dragging;

    public ChartTouchListener(LineChart chart) {
        this.chart = chart;
    }

    public void setLastHighlighted(Highlight highlight) {
        lastHighlighted = highlight;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging && chart.isHighlightPerDragEnabled()) {
                    Highlight h = chart.getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h != null && !h.equalTo(lastHighlighted)) {
                        lastHighlighted = h;
                        chart.highlightValue(h, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && chart.isHighlightPerTapEnabled()) {
                    Highlight h = chart.getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h == null || h.equalTo(lastHighlighted)) {
                        lastHighlighted = null;
                        chart.highlightValue(null, true);
                    } else {
                        lastHighlighted = h;
                        chart.highlightValue(h, true);
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
