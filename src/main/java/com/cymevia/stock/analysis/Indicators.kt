/*
 * Computes technical indicators from bars in ascending time order. sma and ema each return a
 * series as long as their input, and snapshot turns close, high, low and volume series into
 * indicator values at the last bar. maAlignment then sorts a snapshot's MA5/MA10/MA20 order into
 * bullish (1), bearish (-1) or mixed (0). The object is stateless, so calls can run in any order.
 */
package com.cymevia.stock.analysis

import com.cymevia.stock.data.KlineBar
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * 基础技术指标：均线 / MACD / KDJ / RSI / 布林带。
 * 输入为按时间升序排列的收盘价 / 最高 / 最低序列。
 */
object Indicators {

    /** 简单移动平均。 */
    fun sma(values: List<Double>, period: Int): List<Double> {
        val out = ArrayList<Double>(values.size)
        var sum = 0.0
        for (i in values.indices) {
            sum += values[i]
            if (i >= period) sum -= values[i - period]
            // Positions before the first full window hold 0.0 rather than a partial mean, e.g.
            // period 3 on [1,2,3,4] gives [0,0,2,3].
            out.add(if (i >= period - 1) sum / period else 0.0)
        }
        return out
    }

    /** 指数移动平均。 */
    fun ema(values: List<Double>, period: Int): List<Double> {
        val k = 2.0 / (period + 1)
        val out = ArrayList<Double>(values.size)
        // Seeding with the first value makes the first output equal that value, since v*k+(1-k)*v
        // = v; for period 12, k = 2/13.
        var prev = values.firstOrNull() ?: 0.0
        for (v in values) {
            prev = v * k + (1 - k) * prev
            out.add(prev)
        }
        return out
    }

    /** 一次性算出“最新一根 K 线”的指标快照；不足 30 根时返回 null。 */
    fun snapshot(bars: List<KlineBar>): IndicatorSnapshot? {
        if (bars.size < 30) return null
        val closes = bars.map { it.close }
        val highs = bars.map { it.high }
        val lows = bars.map { it.low }
        val vols = bars.map { it.volume.toDouble() }

        val ma5 = sma(closes, 5)
        val ma10 = sma(closes, 10)
        val ma20 = sma(closes, 20)
        // snapshot accepts as few as 30 bars, so with 30 to 59 bars the last MA60 entry is sma's
        // 0.0 placeholder.
        val ma60 = sma(closes, 60)
        val volMa5 = sma(vols, 5)

        // MACD(12,26,9)
        val ema12 = ema(closes, 12)
        val ema26 = ema(closes, 26)
        val dif = closes.indices.map { ema12[it] - ema26[it] }
        val dea = ema(dif, 9)
        // The histogram is twice DIF minus DEA.
        val hist = dif.indices.map { (dif[it] - dea[it]) * 2 }

        // KDJ(9,3,3)
        val kArr = ArrayList<Double>(closes.size)
        val dArr = ArrayList<Double>(closes.size)
        var k = 50.0
        var d = 50.0
        for (i in closes.indices) {
            // The window covers at most the last 9 bars and is shorter for the first 8 bars.
            val from = max(i - 8, 0)
            val hh = highs.subList(from, i + 1).maxOrNull() ?: highs[i]
            val ll = lows.subList(from, i + 1).minOrNull() ?: lows[i]
            // In a flat window (high equals low), RSV is 50 to avoid dividing by zero.
            val rsv = if (hh > ll) (closes[i] - ll) / (hh - ll) * 100 else 50.0
            // K and D both start at 50, and each step keeps 2/3 of the old value and adds 1/3 of
            // the new one.
            k = k * 2 / 3 + rsv / 3
            d = d * 2 / 3 + k / 3
            kArr.add(k)
            dArr.add(d)
        }
        // J = 3K - 2D can fall outside 0 to 100.
        val jArr = kArr.indices.map { 3 * kArr[it] - 2 * dArr[it] }

        // RSI(6/12/24)
        fun rsi(period: Int): Double {
            var gain = 0.0
            var loss = 0.0
            // This uses simple averages of the last n price changes. For example, an average gain
            // of 3 and an average loss of 1 gives 100 - 100/4 = 75.
            val n = min(period, closes.size - 1)
            if (n <= 0) return 50.0
            for (i in closes.size - n until closes.size) {
                val diff = closes[i] - closes[i - 1]
                if (diff >= 0) gain += diff else loss -= diff
            }
            gain /= n
            loss /= n
            // With no losses in the window, including an entirely flat window, RSI is 100.
            return if (loss == 0.0) 100.0 else 100 - 100 / (1 + gain / loss)
        }

        // 布林带(20,2)
        val bollMid = closes.takeLast(20).average()
        // This is the population deviation, since average() divides by 20 and not 19.
        val std = sqrt(closes.takeLast(20).map { (it - bollMid) * (it - bollMid) }.average())

        val last = bars.last()
        // These are the five volumes before the last bar. The last bar is left out so volRatio
        // compares it against the previous days.
        val prevVols5 = vols.takeLast(6).dropLast(1)
        val volRatio = if (prevVols5.isNotEmpty() && prevVols5.average() > 0)
            last.volume / prevVols5.average() else 0.0

        return IndicatorSnapshot(
            ma5 = ma5.lastOrNull() ?: 0.0, ma10 = ma10.lastOrNull() ?: 0.0,
            ma20 = ma20.lastOrNull() ?: 0.0, ma60 = ma60.lastOrNull() ?: 0.0,
            macdDif = dif.lastOrNull() ?: 0.0, macdDea = dea.lastOrNull() ?: 0.0, macdHist = hist.lastOrNull() ?: 0.0,
            kdjK = kArr.lastOrNull() ?: 0.0, kdjD = dArr.lastOrNull() ?: 0.0, kdjJ = jArr.lastOrNull() ?: 0.0,
            rsi6 = rsi(6), rsi12 = rsi(12), rsi24 = rsi(24),
            bollMid = bollMid, bollUp = bollMid + 2 * std, bollDown = bollMid - 2 * std,
            volMa5 = volMa5.lastOrNull() ?: 0.0, volRatio = volRatio,
            high20 = closes.takeLast(20).maxOrNull() ?: 0.0,
            low20 = closes.takeLast(20).minOrNull() ?: 0.0
        )
    }

    /**
     * 均线排列判定：MA5 > MA10 > MA20 返回 1，MA5 < MA10 < MA20 返回 -1，否则 0。
     */
    fun maAlignment(s: IndicatorSnapshot): Int = when {
        s.ma5 > s.ma10 && s.ma10 > s.ma20 -> 1      // 多头
        s.ma5 < s.ma10 && s.ma10 < s.ma20 -> -1     // 空头
        else -> 0
    }
}
