/*
 * Draws an intraday chart from a list of TrendPoint: a price line and an average line in the top
 * 72% of the view, volume bars beneath them, five labelled grid lines and a dashed previous-close
 * line. Assigning points or prevClose calls invalidate, which schedules onDraw. Points are spaced
 * evenly by index across the width, so x positions depend only on how many points there are, not
 * on their times. With no points a placeholder message is drawn instead.
 */
package com.cymevia.stock.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.cymevia.stock.data.TrendPoint
import com.cymevia.stock.ui.adapters.Ui
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class MinuteChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val upColor = Ui.up
    private val downColor = Ui.down
    private val priceColor = Ui.blue
    private val avgColor = Color.parseColor("#F7B500")
    private val textColor = Color.parseColor("#6B7280")
    private val gridColor = Color.parseColor("#F0F1F3")

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2f }
    private val avgLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 1.5f }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 22f; color = textColor }
    private val gridPaint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 1f; color = gridColor }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    var points: List<TrendPoint> = emptyList()
        set(value) { field = value; invalidate() }
    /**
     * A value of 0 or below turns off the ±1% range widening and the dashed previous-close line.
     */
    var prevClose: Double = 0.0
        set(value) { field = value; invalidate() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.isEmpty()) {
            textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText("暂无分时数据（盘中查看）", width / 2f, height / 2f, textPaint)
            return
        }
        val w = width.toFloat()
        val h = height.toFloat()
        val padL = 8f
        val padR = 8f
        val padT = 10f
        // For h=400: priceH=288, volH=102; prices span y 10..298, and volume bars rise from a
        // baseline at y=390 (padT short of the bottom), at most 91.8 px tall.
        val priceH = h * 0.72f
        val volH = h - priceH - padT
        val chartW = w - padL - padR

        // price range (at least ±1% around prevClose)
        var hi = points.maxOfOrNull { it.high } ?: prevClose
        var lo = points.minOfOrNull { it.low } ?: prevClose
        if (prevClose > 0) {
            // Widens the range to at least 1% on each side of prevClose. With prevClose=10 and
            // hi=10.05 the ratio 0.005 is raised to 0.01, giving hi=10.1; with hi=10.3 the ratio
            // 0.03 keeps hi at 10.3.
            hi = max(hi, prevClose * (1 + max((hi - prevClose) / prevClose, 0.01)))
            lo = min(lo, prevClose * (1 - max((prevClose - lo) / prevClose, 0.01)))
        }
        // The 0.01 floor prevents division by zero when every price is equal and prevClose is not
        // positive.
        val priceRange = (hi - lo).coerceAtLeast(0.01)
        // Maps hi to y=padT and lo to y=padT+priceH, so higher prices sit higher on screen.
        fun yOf(v: Double): Float = padT + priceH - ((v - lo) / priceRange * priceH).toFloat()

        // grid lines
        for (i in 0..4) {
            val y = padT + priceH * i / 4f
            canvas.drawLine(padL, y, w - padR, y, gridPaint)
            // Labels run from hi on the top line to lo on the bottom line in quarter steps of
            // priceRange.
            val v = hi - priceRange * i / 4.0
            textPaint.textAlign = Paint.Align.LEFT
            canvas.drawText("%.2f".format(v), padL + 2, y - 4, textPaint)
            if (prevClose > 0 && abs(v - prevClose) < priceRange / 4.0 / 2) {
                canvas.drawLine(padL, y, w - padR, y, gridPaint)
            }
        }
        // prev close dashed
        if (prevClose > 0) {
            val y = yOf(prevClose)
            // linePaint is shared with the price line, which resets its color and width before
            // drawing.
            linePaint.color = Color.parseColor("#AAAAAA"); linePaint.strokeWidth = 1f
            var x = padL
            // Draws 12 px dashes every 24 px; the last dash is clipped at w - padR.
            while (x < w - padR) {
                canvas.drawLine(x, y, min(x + 12, w - padR), y, linePaint)
                x += 24f
            }
        }

        val n = points.size
        // For n=1 the divisor is floored at 1, so the single point sits at padL; e.g. chartW=300
        // with n=241 gives stepX=1.25.
        val stepX = chartW / (n - 1).coerceAtLeast(1)

        // price line
        linePaint.color = priceColor; linePaint.strokeWidth = 2f
        // -1 marks "no previous point", since every real x is at least padL.
        var lastX = -1f; var lastY = -1f
        for (i in 0 until n) {
            val p = points[i]
            val x = padL + i * stepX
            val y = yOf(p.price)
            if (lastX >= 0) canvas.drawLine(lastX, lastY, x, y, linePaint)
            lastX = x; lastY = y
        }
        // avg line
        avgLinePaint.color = avgColor
        lastX = -1f; lastY = -1f
        for (i in 0 until n) {
            val p = points[i]
            // Points with no positive average are skipped, and the line joins the neighbouring
            // valid points across the gap.
            if (p.avg <= 0) continue
            val x = padL + i * stepX
            val y = yOf(p.avg)
            if (lastX >= 0) canvas.drawLine(lastX, lastY, x, y, avgLinePaint)
            lastX = x; lastY = y
        }

        // volume bars
        val maxVol = (points.maxOfOrNull { it.volume.toDouble() } ?: 1.0).coerceAtLeast(1.0)
        // Half a step wide but at least 2 px, so bars in dense series overlap rather than vanish.
        val barW = (stepX * 0.5f).coerceAtLeast(2f)
        for (i in 0 until n) {
            val p = points[i]
            val x = padL + i * stepX
            val vh = (p.volume / maxVol * volH * 0.9f).toFloat()
            // Bars are colored against prevClose, not the previous minute; with prevClose at 0,
            // every non-negative price gets the up color.
            fillPaint.color = if (p.price >= prevClose) upColor else downColor
            canvas.drawRect(x - barW / 2, priceH + volH - vh, x + barW / 2, priceH + volH, fillPaint)
        }
        textPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText("价格(蓝) 均价(黄) 昨收(灰虚线)", w - padR, h - 4, textPaint)
    }
}
