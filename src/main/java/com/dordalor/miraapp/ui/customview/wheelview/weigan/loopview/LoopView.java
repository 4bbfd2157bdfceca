/*
 * A touch drag adds to dragOffset, and drag() turns each half item passed into a one-step change
 * of currentPosition. Each step reports the item it left as DRAGGING. Release clears the offset
 * and reports IDLE. onDraw draws the rows around currentPosition, shifted by dragOffset. Every
 * code setter goes through setCurrentPosition, which clamps the position and resets the offset.
 */
package com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.wheel.ItemScrollListener;

/**
 * A vertical wheel picker: the item in the middle is the selected one. Dragging moves the wheel
 * one item per item height; on release it rests on the middle item. Positions set by code move the
 * wheel without telling the listener.
 */
public class LoopView extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    private static final int VISIBLE_ITEMS = 5;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Twice the 22sp text size, so each row has one text height of space.
     */
    private final float itemHeight;
    private List<String> items = new ArrayList<>();
    private int currentPosition;
    private String label;
    private boolean showLabel;
    private boolean scrollable = true;
    private ItemScrollListener itemScrollListener;
    // How far the wheel is dragged off the middle item, in pixels; never more than half an item.
    private float dragOffset;
    private float lastY;
    /**
     * Sum of the vertical moves since the last touch down, in pixels. The listener receives it
     * truncated to an int.
     */
    private float totalScroll;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.set(itemPaint);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setFakeBoldText(true);
        labelPaint.set(itemPaint);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(textSize * 0.6f);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        itemHeight = textSize * 2;
    }

    public void setItems(List<String> items) {
        // A null list becomes empty. The given list is kept as is, and the current position is
        // clamped again to its size.
        this.items = items == null ? new ArrayList<>() : items;
        setCurrentPosition(currentPosition);
    }

    public void setInitPosition(int position) {
        setCurrentPosition(position);
    }

    /** Moves the wheel to [position] and shows [label] beside the middle item when [showLabel]. */
    public void setPositionWithLabel(int position, boolean showLabel, String label) {
        this.showLabel = showLabel;
        this.label = label;
        setCurrentPosition(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Out-of-range positions are clamped to the items; with no items the position is kept as given. */
    public void setCurrentPosition(int position) {
        // For example, with 10 items, 12 becomes 9 and -3 becomes 0.
        currentPosition = items.isEmpty() ? position : Math.max(0, Math.min(position, items.size() - 1));
        dragOffset = 0;
        invalidate();
    }

    /** A wheel that is not scrollable ignores touches. */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setOnItemScrollListener(ItemScrollListener itemScrollListener) {
        this.itemScrollListener = itemScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (String item : items) width = Math.max(width, selectedPaint.measureText(item));
        // The label starts at the right edge of the centred item text. Adding its width twice
        // keeps room for it on the right side of the centre.
        if (showLabel && label != null) width += 2 * labelPaint.measureText(" " + label);
        int desiredWidth = (int) width + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float baseline = -(selectedPaint.descent() + selectedPaint.ascent()) / 2;
        // VISIBLE_ITEMS / 2 is 2, so rows -3 to 3 are drawn. The extra row at each end is partly
        // visible while the wheel is dragged.
        for (int row = -VISIBLE_ITEMS / 2 - 1; row <= VISIBLE_ITEMS / 2 + 1; row++) {
            int index = currentPosition + row;
            if (index < 0 || index >= items.size()) continue;
            // For example, with itemHeight 88, row -1 and dragOffset 20, the text is centred 68 px
            // above the middle.
            float y = centerY + row * itemHeight + dragOffset + baseline;
            canvas.drawText(items.get(index), centerX, y, row == 0 ? selectedPaint : itemPaint);
            if (row == 0 && showLabel && label != null) {
                canvas.drawText(" " + label, centerX + selectedPaint.measureText(items.get(index)) / 2, y, labelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views.
        if (!scrollable || !isEnabled() || items.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                totalScroll = 0;
                // Stops scrolling parents from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                totalScroll += dy;
                drag(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                // Reports currentPosition as both the current and the previous item.
                notifyScroll(currentPosition, SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    // Dragging down brings the items above into the middle, so the position falls.
    private void drag(float dy) {
        dragOffset += dy;
        // For example, with itemHeight 100, a drag of +130 passes 50, so the position drops by one
        // and 30 is left. At position 0 the loop stops, and the clamp below holds the offset to
        // 50.
        while (dragOffset > itemHeight / 2 && currentPosition > 0) {
            currentPosition--;
            dragOffset -= itemHeight;
            notifyScroll(currentPosition + 1, SCROLL_STATE_DRAGGING);
        }
        while (dragOffset < -itemHeight / 2 && currentPosition < items.size() - 1) {
            currentPosition++;
            dragOffset += itemHeight;
            notifyScroll(currentPosition - 1, SCROLL_STATE_DRAGGING);
        }
        // At the first or last item the wheel can move at most half a row past it.
        dragOffset = Math.max(-itemHeight / 2, Math.min(dragOffset, itemHeight / 2));
        invalidate();
    }

    private void notifyScroll(int previousItem, int scrollState) {
        if (itemScrollListener != null) {
            itemScrollListener.onItemScroll(this, currentPosition, previousItem, scrollState, (int) totalScroll);
        }
    }
}
