/*
 * Gives each test a fresh LoopView holding five labels and records each (passed item, scroll
 * state) pair its listener reports. The tests feed it touch gestures through drag and expect three
 * things: the position moves by whole item heights, code-set positions are clamped to 0..4, and an
 * unscrollable wheel ignores drags.
 */
package com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview

import android.os.SystemClock
import android.view.MotionEvent
import org.robolectric.RuntimeEnvironment
import app.wheel.ItemScrollListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoopViewTest {
    private lateinit var loopView: LoopView
    private val calls = mutableListOf<Pair<Int, Int>>()

    @Before
    fun setUp() {
        loopView = LoopView(RuntimeEnvironment.getApplication(), null)
        loopView.setItems(listOf("36", "37", "38", "39", "40"))
        loopView.setOnItemScrollListener(object : ItemScrollListener {
            override fun onItemScroll(loopView: LoopView, currentPassItem: Int, previousItem: Int, scrollState: Int, totalScroll: Int) {
                calls.add(currentPassItem to scrollState)
            }
        })
    }

    private fun drag(fromY: Float, toY: Float) {
        val time = SystemClock.uptimeMillis()
        // Down at fromY, one move straight to toY, then up at toY, all with the same event time
        // and x at 0.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY)) {
            loopView.onTouchEvent(MotionEvent.obtain(time, time, action, 0f, y, 0))
        }
    }

    @Test
    fun draggingUpSelectsTheNextItemsAndReportsRestOnRelease() {
        loopView.setInitPosition(1)
        val itemHeight = loopView.measuredHeightOfOneItem()
        // From 1, dragging up two item heights is expected to land on 3, reporting 2 and 3 while
        // dragging and then 3 as idle on release.
        drag(500f, 500f - 2 * itemHeight)
        assertEquals(3, loopView.currentPosition)
        assertEquals(listOf(2 to LoopView.SCROLL_STATE_DRAGGING, 3 to LoopView.SCROLL_STATE_DRAGGING, 3 to LoopView.SCROLL_STATE_IDLE), calls)
    }

    @Test
    fun positionsStayWithinTheItemsAndCodeDoesNotNotify() {
        // Index 9 lies past the last item, 4, so it is expected to clamp to 4; the later
        // 10,000-pixel drag down stops at 0.
        loopView.setCurrentPosition(9)
        assertEquals(4, loopView.currentPosition)
        drag(0f, 10_000f)
        assertEquals(0, loopView.currentPosition)
        loopView.setPositionWithLabel(-3, true, "°C")
        assertEquals(0, loopView.currentPosition)
        assertEquals(0 to LoopView.SCROLL_STATE_IDLE, calls.last())
    }

    @Test
    fun aWheelThatIsNotScrollableIgnoresDrags() {
        loopView.setCurrentPosition(2)
        loopView.setScrollable(false)
        drag(500f, 0f)
        assertEquals(2, loopView.currentPosition)
        assertTrue(calls.isEmpty())
    }

    private fun LoopView.measuredHeightOfOneItem(): Float {
        // Both measure specs are 0, which is MeasureSpec UNSPECIFIED; a fifth of the height
        // measured that way is taken as one item.
        measure(0, 0)
        return measuredHeight / 5f
    }
}
