package app.wheel

import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView

/**
 * Told by a [LoopView] when the user moves it: [currentPassItem] is the index now in the middle,
 * [previousItem] the one before it, [scrollState] LoopView.SCROLL_STATE_DRAGGING while the finger is
 * down and LoopView.SCROLL_STATE_IDLE once the wheel has come to rest, [totalScroll] the pixels
 * dragged since the touch began.
 */
interface ItemScrollListener {
    fun onItemScroll(loopView: LoopView, currentPassItem: Int, previousItem: Int, scrollState: Int, totalScroll: Int)
}
