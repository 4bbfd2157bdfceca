/*
 * Draws MPAndroidChart X-axis labels, split on a newline into two stacked lines, with the selected
 * entry in a different colour. drawLabels converts entry positions to pixels. It picks the
 * first-line colour and stores the entry being drawn in lastIndex before it calls drawLabel, which
 * then recolours only the second line. selectedIndex, lastIndex and highlightPending live in the
 * companion, so every instance of the renderer shares them.
 */
package app.chart

import android.graphics.Canvas
import androidx.core.content.ContextCompat
import app.base.LoaderFragment
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import uk.co.mirashowers.R

/**
 * X-axis label renderer.
 * The label of the selected entry uses aqua_blue; second label lines otherwise use pinkish_grey.
 */
class XAxisLabelRenderer(
    private val fragment: LoaderFragment,
    viewPortHandler: ViewPortHandler?,
    xAxis: XAxis?,
    trans: Transformer?
) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    /**
     * The second line is drawn one text height plus 2 px below the first: with a 30 px text size
     * and y of 100, it goes at y 132.
     */
    override fun drawLabel(
        canvas: Canvas?,
        formattedLabel: String,
        x: Float,
        y: Float,
        anchor: MPPointF?,
        angleDegrees: Float
    ) {
        // Only labels containing a newline get a second line. The first line is drawn with the
        // colour drawLabels last set on the label paint, and only the second line is recoloured here.
        val labels = formattedLabel.split("\n")
        if (labels.size > 1) {
            Utils.drawXAxisValue(canvas, labels[0], x, y, mAxisLabelPaint, anchor, angleDegrees)
            // drawLabels sets lastIndex just before calling drawLabel. Resetting it to -1 means that any
            // later drawLabel call not preceded by drawLabels draws its second line in pinkish_grey.
            if (selectedIndex == lastIndex) {
                // This check ignores highlightPending, so the selected entry's second line is
                // aqua_blue on every redraw, while its first line is aqua_blue only once per
                // pending highlight.
                mAxisLabelPaint.color = ContextCompat.getColor(fragment.requireContext(), R.color.aqua_blue)
                lastIndex = -1
            } else {
                mAxisLabelPaint.color = ContextCompat.getColor(fragment.requireContext(), R.color.pinkish_grey)
            }
            Utils.drawXAxisValue(
                canvas, labels[1], x,
                y + 2 + mAxisLabelPaint.textSize,
                mAxisLabelPaint, anchor, angleDegrees
            )
        } else {
            Utils.drawXAxisValue(canvas, labels[0], x, y, mAxisLabelPaint, anchor, angleDegrees)
        }
    }

    /**
     * Values set here take effect on the next drawLabels pass of any instance.
     */
    companion object {
        private var selectedIndex = -1
        private var lastIndex = -1
        private var highlightPending = false

        fun setSelectedIndex(index: Int) { selectedIndex = index }
        fun setHighlightPending(pending: Boolean) { highlightPending = pending }
    }

    override fun drawLabels(canvas: Canvas?, pos: Float, anchor: MPPointF?) {
        val labelRotationAngleDegrees = mXAxis.getLabelRotationAngle()
        val isCenteringEnabled = mXAxis.isCenterAxisLabelsEnabled()
        // pointValuesToPixel takes x,y pairs, so the array is twice the entry count and only the
        // even x slots are filled. With 3 entries it has 6 slots and the entries go at 0, 2 and 4.
        val labelCount = mXAxis.mEntryCount * 2
        val positions = FloatArray(labelCount)

        var i = 0
        while (i < labelCount) {
            if (isCenteringEnabled)
                positions[i] = mXAxis.mCenteredEntries[i / 2]
            else
                positions[i] = mXAxis.mEntries[i / 2]
            i += 2
        }

        mTrans.pointValuesToPixel(positions)

        var i2 = 0
        while (i2 < labelCount) {
            var x = positions[i2]
            if (mViewPortHandler.isInBoundsX(x)) {
                val label = mXAxis.getValueFormatter().getAxisLabel(mXAxis.mEntries[i2 / 2], mXAxis)
                // The entry value, truncated to Int, is the index compared with selectedIndex, so
                // an entry of 2.7 matches selection 2.
                lastIndex = mXAxis.mEntries[i2 / 2].toInt()
                // highlightPending is cleared on the first match, so later passes draw the
                // selected first line in warm_grey until setHighlightPending(true) is called
                // again.
                if (selectedIndex == lastIndex && highlightPending) {
                    mAxisLabelPaint.color = ContextCompat.getColor(fragment.requireContext(), R.color.aqua_blue)
                    highlightPending = false
                } else {
                    mAxisLabelPaint.color = ContextCompat.getColor(fragment.requireContext(), R.color.warm_grey)
                }

                // The last label moves left by half its width only when it is wider than twice the
                // right offset and would run past the chart width. The first label always moves
                // right by half its width.
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    if (i2 / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                        val width = Utils.calcTextWidth(mAxisLabelPaint, label).toFloat()
                        if (width > mViewPortHandler.offsetRight() * 2 &&
                            x + width > mViewPortHandler.getChartWidth()
                        ) {
                            x -= width / 2
                        }
                    } else if (i2 == 0) {
                        x += Utils.calcTextWidth(mAxisLabelPaint, label) / 2f
                    }
                }
                drawLabel(canvas, label, x, pos, anchor, labelRotationAngleDegrees)
            }
            i2 += 2
        }
    }
}
