package app.chart

import android.graphics.Canvas
import androidx.core.content.ContextCompat
import app.base.LoaderFragment
import c3.k_2
import d3.d_2
import d3.f_2
import d3.i_2
import u2.h_2
import uk.co.mirashowers.R

/**
 * X-axis label renderer.
 * The label of the selected entry uses aqua_blue; second label lines otherwise use pinkish_grey.
 */
class XAxisLabelRenderer(
    private val fragment: LoaderFragment,
    viewPortHandler: i_2?,
    xAxis: h_2?,
    trans: f_2?
) : k_2(viewPortHandler, xAxis, trans) {

    override fun f(
        canvas: Canvas?,
        formattedLabel: String,
        x: Float,
        y: Float,
        anchor: d_2?,
        angleDegrees: Float
    ) {
        // Only labels containing a newline get a second line. The first line is drawn with the
        // colour g last set on e, and only the second line is recoloured here.
        val labels = formattedLabel.split("\n")
        if (labels.size > 1) {
            d3.h_2.g(canvas, labels[0], x, y, e, anchor, angleDegrees)
            // g sets lastIndex just before calling f. Resetting it to -1 means that any later f
            // call not preceded by g draws its second line in pinkish_grey.
            if (selectedIndex == lastIndex) {
                e.color = ContextCompat.getColor(fragment.requireContext(), R.color.aqua_blue)
                lastIndex = -1
            } else {
                e.color = ContextCompat.getColor(fragment.requireContext(), R.color.pinkish_grey)
            }
            // The second line sits one text height plus 2 below the first line.
            d3.h_2.g(
                canvas, labels[1], x,
                y + 2 + e.textSize,
                e, anchor, angleDegrees
            )
        } else {
            d3.h_2.g(canvas, labels[0], x, y, e, anchor, angleDegrees)
        }
    }

    companion object {
        /**
         * This state lives in the companion, so it is shared by every renderer instance and
         * persists across redraws until the setters change it.
         */
        private var selectedIndex = -1
        private var lastIndex = -1
        private var highlightPending = false

        fun setSelectedIndex(index: Int) { selectedIndex = index }
        fun setHighlightPending(pending: Boolean) { highlightPending = pending }
    }

    override fun g(canvas: Canvas?, pos: Float, anchor: d_2?) {
        val labelRotationAngleDegrees = h.T()
        val isCenteringEnabled = h.x()
        // The array has two slots per label, and only the even slots are filled. For example, 3
        // labels give 6 slots with x values at 0, 2 and 4.
        val labelCount = h.n * 2
        val positions = FloatArray(labelCount)

        var i = 0
        while (i < labelCount) {
            if (isCenteringEnabled)
                positions[i] = h.m[i / 2]
            else
                positions[i] = h.l[i / 2]
            i += 2
        }

        c.h(positions)

        var i2 = 0
        while (i2 < labelCount) {
            var x = positions[i2]
            if (a.B(x)) {
                val label = h.w().e(h.l[i2 / 2], h)
                lastIndex = h.l[i2 / 2].toInt()
                // highlightPending is cleared on the first match. Later redraws colour the
                // selected label warm_grey until setHighlightPending(true) is called again.
                if (selectedIndex == lastIndex && highlightPending) {
                    e.color = ContextCompat.getColor(fragment.requireContext(), R.color.aqua_blue)
                    highlightPending = false
                } else {
                    e.color = ContextCompat.getColor(fragment.requireContext(), R.color.warm_grey)
                }

                if (h.V()) {
                    if (i2 == h.n - 1 && h.n > 1) {
                        val width = d3.h_2.d(e, label).toFloat()
                        if (width > a.G() * 2 &&
                            x + width > a.m()
                        ) {
                            x -= width / 2
                        }
                    } else if (i2 == 0) {
                        // A 40 px wide first label moves right by 20 px.
                        x += d3.h_2.d(e, label) / 2f
                    }
                }
                f(canvas, label, x, pos, anchor, labelRotationAngleDegrees)
            }
            i2 += 2
        }
    }
}
