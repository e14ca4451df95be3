package com.cymevia.stock.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.cymevia.stock.analysis.Indicators
import com.cymevia.stock.data.KlineBar
import com.cymevia.stock.ui.adapters.Ui
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * K 线图：上部蜡烛（红涨绿跌）叠加主图指标 MA5/10/20 或 BOLL(20,2)，下部副图 VOL/MACD/KDJ/RSI。
 * 指标周期与 Indicators.snapshot 一致。
 */
class ChartView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val upColor = Ui.up
    private val downColor = Ui.down
    private val textColor = Color.parseColor("#6B7280")
    private val gridColor = Color.parseColor("#F0F1F3")
    /** The first, second and third line of a panel take these colours in turn. */
    private val lineColors = intArrayOf(Color.parseColor("#F7B500"), Ui.blue, Color.parseColor("#B03BE6"))

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 1.5f }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 22f; color = textColor }
    private val gridPaint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 1f; color = gridColor }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    private var bars: List<KlineBar> = emptyList()
    private var mainInd = "MA"
    private var subInd = "VOL"
    private var stepX = 0f

    /** Each setter invalidates, so new data or a new indicator redraws the chart. */
    fun setData(data: List<KlineBar>) { bars = data; invalidate() }
    fun setMainIndicator(ind: String) { mainInd = ind; invalidate() }
    fun setSubIndicator(ind: String) { subInd = ind; invalidate() }

    /** sma with the entries before the first full window set to NaN, so no line is drawn there. */
    private fun ma(v: List<Double>, p: Int) = Indicators.sma(v, p).mapIndexed { i, x -> if (i < p - 1) Double.NaN else x }

    private fun xOf(i: Int) = PAD + stepX * (i + 0.5f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (bars.isEmpty()) {
            textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText("暂无K线数据", width / 2f, height / 2f, textPaint)
            return
        }
        val w = width.toFloat()
        val h = height.toFloat()
        // Each panel leaves 26px on top for its legend; the main panel takes 68% of the height.
        val mainTop = 26f
        val mainH = h * 0.68f - mainTop
        val subTop = h * 0.68f + 26f
        val subH = h - subTop - 4f
        stepX = (w - 2 * PAD) / bars.size
        val c = bars.map { it.close }

        // 主图：MA5/10/20 或 BOLL(20,2)，总体标准差与 snapshot 相同
        val main = if (mainInd == "BOLL") {
            val mid = ma(c, 20)
            val sd = c.indices.map { i -> if (i < 19) Double.NaN else sqrt(c.subList(i - 19, i + 1).map { (it - mid[i]) * (it - mid[i]) }.average()) }
            listOf("UP" to mid.indices.map { mid[it] + 2 * sd[it] }, "MID" to mid, "LOW" to mid.indices.map { mid[it] - 2 * sd[it] })
        } else listOf("MA5" to ma(c, 5), "MA10" to ma(c, 10), "MA20" to ma(c, 20))

        // The price range covers the candles and every overlay value.
        val all = bars.flatMap { listOf(it.high, it.low) } + main.flatMap { it.second }.filter { !it.isNaN() }
        val hi = all.maxOrNull() ?: 0.0
        val lo = all.minOrNull() ?: 0.0
        val range = (hi - lo).coerceAtLeast(0.01)
        fun yMain(v: Double) = mainTop + mainH - ((v - lo) / range * mainH).toFloat()

        // Price labels sit on the right so the top one clears the legend on the left.
        textPaint.textAlign = Paint.Align.RIGHT
        for (i in 0..4) {
            val y = mainTop + mainH * i / 4f
            canvas.drawLine(PAD, y, w - PAD, y, gridPaint)
            canvas.drawText("%.2f".format(hi - range * i / 4.0), w - PAD - 2, y - 4, textPaint)
        }
        canvas.drawLine(PAD, subTop, w - PAD, subTop, gridPaint)

        // 蜡烛：收盘不低于开盘为红，否则绿；实体至少 1px 高
        val bodyW = (stepX * 0.7f).coerceAtLeast(1f)
        bars.forEachIndexed { i, b ->
            val x = xOf(i)
            fillPaint.color = if (b.close >= b.open) upColor else downColor
            canvas.drawRect(x - 0.5f, yMain(b.high), x + 0.5f, yMain(b.low), fillPaint)
            val top = yMain(max(b.open, b.close))
            canvas.drawRect(x - bodyW / 2, top, x + bodyW / 2, max(yMain(min(b.open, b.close)), top + 1f), fillPaint)
        }
        drawLines(canvas, main, mainTop - 6) { yMain(it) }

        // 副图：VOL 柱按 K 线涨跌着色，MACD 柱按正负着色
        val vols = bars.map { it.volume.toDouble() }
        val (histo, lines) = when (subInd) {
            "MACD" -> {
                val e12 = Indicators.ema(c, 12)
                val e26 = Indicators.ema(c, 26)
                val dif = c.indices.map { e12[it] - e26[it] }
                val dea = Indicators.ema(dif, 9)
                dif.indices.map { (dif[it] - dea[it]) * 2 } to listOf("DIF" to dif, "DEA" to dea)
            }
            "KDJ" -> {
                // KDJ(9,3,3)，与 snapshot 同一递推
                var k = 50.0
                var d = 50.0
                val kd = c.indices.map { i ->
                    val from = max(i - 8, 0)
                    val hh = bars.subList(from, i + 1).maxOf { it.high }
                    val ll = bars.subList(from, i + 1).minOf { it.low }
                    val rsv = if (hh > ll) (c[i] - ll) / (hh - ll) * 100 else 50.0
                    k = k * 2 / 3 + rsv / 3
                    d = d * 2 / 3 + k / 3
                    k to d
                }
                null to listOf("K" to kd.map { it.first }, "D" to kd.map { it.second }, "J" to kd.map { 3 * it.first - 2 * it.second })
            }
            "RSI" -> {
                // Plain averages over the last p changes, as in snapshot; a bar with no loss gives 100.
                fun rsi(p: Int) = c.indices.map { i ->
                    var gain = 0.0
                    var loss = 0.0
                    for (j in i - min(p, i) + 1..i) { val diff = c[j] - c[j - 1]; if (diff >= 0) gain += diff else loss -= diff }
                    if (i == 0) 50.0 else if (loss == 0.0) 100.0 else 100 - 100 / (1 + gain / loss)
                }
                null to listOf("RSI6" to rsi(6), "RSI12" to rsi(12), "RSI24" to rsi(24))
            }
            else -> vols to listOf("MAVOL5" to ma(vols, 5))
        }
        // Bars grow from zero, so zero is kept in the range whenever there are bars.
        val sAll = lines.flatMap { it.second }.filter { !it.isNaN() } + (histo?.plus(0.0) ?: emptyList())
        val sHi = sAll.maxOrNull() ?: 0.0
        val sLo = sAll.minOrNull() ?: 0.0
        val sRange = (sHi - sLo).coerceAtLeast(1e-6)
        fun ySub(v: Double) = subTop + subH - ((v - sLo) / sRange * subH).toFloat()
        histo?.forEachIndexed { i, v ->
            val up = if (subInd == "MACD") v >= 0 else bars[i].close >= bars[i].open
            fillPaint.color = if (up) upColor else downColor
            canvas.drawRect(xOf(i) - bodyW / 2, min(ySub(v), ySub(0.0)), xOf(i) + bodyW / 2, max(ySub(v), ySub(0.0)), fillPaint)
        }
        drawLines(canvas, lines, subTop - 6) { ySub(it) }
    }

    /** Draws each series as a polyline broken at NaN, and a legend of its last value in the same colour. */
    private fun drawLines(canvas: Canvas, series: List<Pair<String, List<Double>>>, legendY: Float, y: (Double) -> Float) {
        var legendX = PAD
        textPaint.textAlign = Paint.Align.LEFT
        series.forEachIndexed { k, (name, s) ->
            linePaint.color = lineColors[k % lineColors.size]
            var lastX = -1f
            var lastY = 0f
            s.forEachIndexed { i, v ->
                if (v.isNaN()) { lastX = -1f; return@forEachIndexed }
                if (lastX >= 0) canvas.drawLine(lastX, lastY, xOf(i), y(v), linePaint)
                lastX = xOf(i); lastY = y(v)
            }
            textPaint.color = linePaint.color
            val label = "$name %.2f".format(s.last())
            canvas.drawText(label, legendX, legendY, textPaint)
            legendX += textPaint.measureText(label) + 16f
        }
        textPaint.color = textColor
    }

    private companion object {
        const val PAD = 8f
    }
}
