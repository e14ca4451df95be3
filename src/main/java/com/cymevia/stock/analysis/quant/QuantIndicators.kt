/*
 * Turns a list of K-line bars into one QuantSnapshot of trend, momentum, volume and volatility
 * readings, and also offers pure helpers for regression, bottom divergence, volume surge and MACD
 * series. compute extracts close, high, low and volume lists once, reuses one true-range list for
 * both ATR and ADX, and relies on Indicators for EMA, its own snapshot and MA alignment. The
 * helpers work on plain Double lists and keep no state between calls.
 */
package com.cymevia.stock.analysis.quant

import com.cymevia.stock.analysis.Indicators
import com.cymevia.stock.data.KlineBar
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.sqrt

/** 由 K 线 OHLCV 计算的量化指标集合。 */
object QuantIndicators {

    /** 指标名称与含义说明。 */
    val indicatorDocs: List<Pair<String, String>> = listOf(
        "MA 均线" to "趋势方向与支撑压力；多头排列=MA5>MA10>MA20",
        "MACD" to "中期动量；零轴上方强势，金叉/死叉为转折信号",
        "KDJ" to "短线超买超卖；低位金叉为买入信号，J>100 超买",
        "RSI" to "相对强弱；>80 超买，<20 超卖",
        "BOLL 布林带" to "波动通道；突破上轨强势/超买，跌破下轨超卖",
        "ATR 真实波幅" to "波动度量；用于设置止损距离(1.5-2倍ATR)",
        "ADX 趋向指数" to "趋势强度；>25 趋势强，<20 震荡市",
        "CCI 顺势指标" to "超买超卖；>100 强势，<-100 超卖",
        "ROC 变动率" to "动量速度；>0 向上加速",
        "BIAS 乖离率" to "价格偏离均线程度；过大回踩概率高",
        "W%R 威廉指标" to "周期位置；<20 超买，>80 超卖",
        "VR 量能比率" to "量价配合；>1.5 放量，<0.7 缩量",
        "OBV 能量潮" to "量能累积趋势；斜率向上=资金持续流入",
        "波动率" to "20日年化波动；高波动股仓位应更轻",
    )

    /**
     * The first bar has no previous close, so its range is just high minus low. Later bars take
     * the largest of three gaps: high 11, low 10 and previous close 12 give max(1, 1, 2) = 2.
     */
    private fun trs(bars: List<KlineBar>): List<Double> = bars.indices.map { i ->
        if (i == 0) bars[i].high - bars[i].low
        else maxOf(
            bars[i].high - bars[i].low,
            abs(bars[i].high - bars[i - 1].close),
            abs(bars[i].low - bars[i - 1].close),
        )
    }

    fun compute(bars: List<KlineBar>): QuantSnapshot? {
        // The 30-bar minimum keeps every window in range, including takeLast(26) and the bars.size
        // - 14 offsets in CCI. Shorter input returns null rather than a partial snapshot.
        if (bars.size < 30) return null
        val closes = bars.map { it.close }
        val highs = bars.map { it.high }
        val lows = bars.map { it.low }
        val vols = bars.map { it.volume.toDouble() }
        val c = closes.last()

        // ATR(14) Wilder
        val tr = trs(bars)
        // Seeds with the plain mean of the first 14 true ranges, then applies Wilder smoothing (13
        // parts old, 1 part new) to every later bar, so the result depends on the whole history.
        var atr = tr.take(14).average()
        for (i in 14 until tr.size) atr = (atr * 13 + tr[i]) / 14

        // ADX(14) 近似（取近14根的 DX）
        var plusDm = 0.0; var minusDm = 0.0; var trSum = 0.0
        // The window is the last 14 indices, each compared with the bar before it;
        // coerceAtLeast(1) keeps i - 1 valid. An equal up and down move adds to neither sum.
        for (i in (bars.size - 14).coerceAtLeast(1) until bars.size) {
            val up = highs[i] - highs[i - 1]
            val dn = lows[i - 1] - lows[i]
            if (up > dn && up > 0) plusDm += up
            if (dn > up && dn > 0) minusDm += dn
            trSum += tr[i]
        }
        val pdi = if (trSum > 0) plusDm / trSum * 100 else 0.0
        val mdi = if (trSum > 0) minusDm / trSum * 100 else 0.0
        // A single DX from the window sums, not a smoothed average. For example, pdi 30 and mdi 10
        // give 20 / 40 × 100 = 50.
        val adx = if (pdi + mdi > 0) abs(pdi - mdi) / (pdi + mdi) * 100 else 0.0

        // CCI(14)
        val tp = (closes.takeLast(14).mapIndexed { i, _ ->
            (highs[bars.size - 14 + i] + lows[bars.size - 14 + i] + closes.takeLast(14)[i]) / 3
        })
        // tp holds the last 14 typical prices, each (high + low + close) / 3, aligned to the bars
        // through the bars.size - 14 offset.
        val tpMean = tp.average()
        val md = tp.map { abs(it - tpMean) }.average()
        // The mean absolute deviation scales the result: last tp 10.3, mean 10 and md 0.2 give 0.3
        // / 0.003 = 100. A flat window gives 0.
        val cci = if (md > 0) (tp.last() - tpMean) / (0.015 * md) else 0.0

        // ROC(12)
        val roc = if (closes.size > 12 && closes[closes.size - 13] != 0.0) (c - closes[closes.size - 13]) / closes[closes.size - 13] * 100 else 0.0

        // BIAS(6/12)
        val ma6 = closes.takeLast(6).average()
        val ma12 = closes.takeLast(12).average()
        // A non-positive average yields 0. Otherwise close 10.5 over ma6 10 gives a bias6 of 5.
        val bias6 = if (ma6 > 0) (c - ma6) / ma6 * 100 else 0.0
        val bias12 = if (ma12 > 0) (c - ma12) / ma12 * 100 else 0.0

        // W%R(14)
        val hh14 = highs.takeLast(14).maxOrNull() ?: c
        val ll14 = lows.takeLast(14).minOrNull() ?: c
        // 0 means the close sits at the 14-bar high and 100 means it sits at the low. High 12, low
        // 10 and close 11.5 give 25. A zero range returns the neutral 50.
        val wpr = if (hh14 > ll14) (hh14 - c) / (hh14 - ll14) * 100 else 50.0

        // VR(26) 近26根涨跌日量比
        var upVol = 0.0; var dnVol = 0.0; var flatVol = 0.0
        // Classifies the last 26 bars as up, down or flat against the previous close.
        for (i in (bars.size - 26).coerceAtLeast(1) until bars.size) {
            when {
                closes[i] > closes[i - 1] -> upVol += vols[i]
                closes[i] < closes[i - 1] -> dnVol += vols[i]
                else -> flatVol += vols[i]
            }
        }
        // Flat-day volume is split evenly between both sides: up 300, down 100 and flat 100 give
        // 350 / 150 ≈ 2.33. Without any down-day volume the result is fixed at 2.0, whatever the
        // up and flat volume.
        val vr = if (dnVol > 0) (upVol + flatVol / 2) / (dnVol + flatVol / 2) else 2.0

        // OBV 斜率（近10根回归斜率）
        val obv = mutableListOf<Double>(); var o = 0.0
        // The running total starts at 0 on the first bar. It adds volume on a higher close,
        // subtracts it on a lower one and is unchanged on an equal close.
        for (i in bars.indices) {
            if (i > 0) o += when {
                closes[i] > closes[i - 1] -> vols[i]
                closes[i] < closes[i - 1] -> -vols[i]
                else -> 0.0
            }
            obv.add(o)
        }
        val obvSlope = run {
            // The 30-bar minimum guarantees seg has 10 points. Against x = 0..9, xMean is 4.5 and
            // den is always 82.5.
            val n = 10
            val seg = obv.takeLast(n)
            val xMean = (n - 1) / 2.0
            val yMean = seg.average()
            val num = (0 until n).sumOf { (it - xMean) * (seg[it] - yMean) }
            val den = (0 until n).sumOf { (it - xMean) * (it - xMean) }
            if (den > 0) num / den else 0.0
        }

        // 波动率 20 日年化
        val rets = (1 until bars.size).map { ln(closes[it] / closes[it - 1]) }.filter { it.isFinite() }
        // Non-finite log returns, from zero or negative prices, are dropped before taking the last
        // 20, so the window can reach further back.
        val r20 = rets.takeLast(20)
        val vol20 = if (r20.size >= 3) {
            val m = r20.average()
            // Uses the population deviation (divides by n), annualised with √250 and scaled to
            // percent. A daily deviation of 0.02 gives about 31.6.
            sqrt(r20.map { (it - m) * (it - m) }.sum() / r20.size) * sqrt(250.0) * 100
        } else 0.0

        // 布林带宽度
        val ind = Indicators.snapshot(bars)
        // Band width relative to the mid band. A null Indicators snapshot or a non-positive mid
        // yields 0.
        val bollWidth = if (ind != null && ind.bollMid > 0) (ind.bollUp - ind.bollDown) / ind.bollMid else 0.0

        // 距N日高点涨跌（20）
        val h20 = highs.takeLast(20).maxOrNull() ?: c
        // Percent distance from the 20-bar high: close 9.5 against a high of 10 gives -5.
        val near20High = if (h20 > 0) (c - h20) / h20 * 100 else 0.0

        // 突破（收盘≥前20日最高）
        val highNew20 = c >= (highs.dropLast(1).takeLast(20).maxOrNull() ?: c)

        // KDJ 低位金叉（K>D 且 K<40）
        val kdjCross = ind != null && ind.kdjK > ind.kdjD && ind.kdjK < 40

        return QuantSnapshot(
            atr = atr,
            atrPct = if (c > 0) 100 * (atr / c) else 0.0,
            adx = adx,
            cci = cci,
            roc = roc,
            bias6 = bias6,
            bias12 = bias12,
            wpr = wpr,
            vr = vr,
            obvSlope = obvSlope,
            volatility20 = vol20,
            bollWidth = bollWidth,
            maAlign = if (ind != null) Indicators.maAlignment(ind) else 0,
            macdGolden = run {
                // A golden cross requires DIF at or below DEA on the previous bar and strictly
                // above it on the latest bar.
                val ema12 = Indicators.ema(closes, 12); val ema26 = Indicators.ema(closes, 26)
                val dif = closes.indices.map { ema12[it] - ema26[it] }; val dea = Indicators.ema(dif, 9)
                dif.size >= 2 && dif[dif.size - 2] <= dea[dif.size - 2] && dif.last() > dea.last()
            },
            macdAboveZero = run {
                // Recomputes both EMAs independently of the block above. The flag is true only
                // when the latest DIF is positive.
                val ema12 = Indicators.ema(closes, 12); val ema26 = Indicators.ema(closes, 26)
                val dif = closes.indices.map { ema12[it] - ema26[it] }; dif.isNotEmpty() && dif.last() > 0
            },
            kdjGoldenLow = kdjCross,
            near20High = near20High,
            highNew20 = highNew20
        )
    }

    /** 序列对下标的线性回归斜率与拟合度。返回 (slope, r2)。 */
    fun linearRegression(values: List<Double>): Pair<Double, Double> {
        // Fewer than two values return (0, 0).
        if (values.size < 2) return 0.0 to 0.0
        val n = values.size
        val xMean = (n - 1) / 2.0
        val yMean = values.average()
        var sxy = 0.0; var sxx = 0.0; var syy = 0.0
        for (i in 0 until n) {
            val dx = i - xMean; val dy = values[i] - yMean
            sxy += dx * dy; sxx += dx * dx; syy += dy * dy
        }
        val slope = if (sxx > 0) sxy / sxx else 0.0
        // r2 is the squared correlation; a constant series (syy = 0) gives 0 instead of dividing
        // by zero. Values 1, 2, 3 give slope 1 and r2 1.
        val r2 = if (sxx > 0 && syy > 0) (sxy * sxy) / (sxx * syy) else 0.0
        return slope to r2
    }

    /** 底背离判断：
     *  (1) 区间最低价位于 lookback 区间的后 1/4 内；
     *  (2) 最新价不高于区间最低价 × priceThreshold；
     *  (3) MACD 柱最低值为负，且价格最低点处的柱值 > 柱最低值的 50%（深度有收敛）。
     */
    fun detectBottomDivergence(
        closes: List<Double>,
        macdHist: List<Double>,
        lookback: Int = 12,
        priceThreshold: Double = 1.02,
    ): Boolean {
        // Both series are cut to their own last lookback items, so they line up only if the two
        // inputs end on the same bar.
        if (closes.size < lookback || macdHist.size < lookback) return false
        val recentClose = closes.takeLast(lookback)
        val recentHist = macdHist.takeLast(lookback)
        // 价格在区间后段走低：最低点在末端或近末端
        var priceMinIdx = 0
        // The strict < keeps the earliest index when lows tie.
        for (i in 1 until lookback) {
            if (recentClose[i] < recentClose[priceMinIdx]) priceMinIdx = i
        }
        // With lookback 12, lookback / 4 is 3, so the low must fall at index 8 to 11 of the
        // window.
        if (lookback - 1 - priceMinIdx > lookback / 4) return false  // 最低在前段，不算"走低"
        val lastPrice = closes.last()
        val minPrice = recentClose.minOrNull() ?: return false
        // 价格比区间最低点高不超过阈值（基本新低或贴近低位）
        if (lastPrice > minPrice * priceThreshold) return false
        // MACD 柱子最低仍为负，且价格低点处柱深有收敛
        val histMin = recentHist.minOrNull() ?: return false
        val histAtPriceMin = recentHist[priceMinIdx]
        // The MACD bar at the price low must be shallower than half the deepest bar. With histMin
        // -0.4, a value of -0.1 passes because -0.1 > -0.2.
        if (histMin < 0.0) return histAtPriceMin > 0.5 * histMin
        return false
    }

    /** 放量比：最新量 / 此前 period 根均量。 */
    fun volumeSurgeRatio(vols: List<Double>, period: Int = 5): Double {
        if (vols.size < period + 1) return 0.0
        val last = vols.last()
        // The latest bar is excluded from the baseline. With period = 5, the baseline uses the five
        // bars before it.
        val base = vols.takeLast(period + 1).dropLast(1).average()
        // A zero baseline returns 0. Otherwise a latest volume of 300 over a baseline of 100 gives
        // 3.0.
        return if (base > 0) last / base else 0.0
    }

    /** MACD 柱序列：(DIF - DEA) × 2。 */
    fun macdHistSeries(closes: List<Double>): List<Double> {
        // Fewer than 26 closes give an empty list; otherwise there is one value per close, doubled
        // from DIF minus DEA.
        if (closes.size < 26) return emptyList()
        val fast = Indicators.ema(closes, 12)
        val slow = Indicators.ema(closes, 26)
        val dif = closes.indices.map { fast[it] - slow[it] }
        val dea = Indicators.ema(dif, 9)
        return dif.indices.map { (dif[it] - dea[it]) * 2 }
    }

    /** DIF 序列（EMA12 - EMA26）。 */
    fun macdDifSeries(closes: List<Double>): List<Double> {
        // Same 26-close minimum as macdHistSeries, returning one DIF per close.
        if (closes.size < 26) return emptyList()
        val fast = Indicators.ema(closes, 12)
        val slow = Indicators.ema(closes, 26)
        return closes.indices.map { fast[it] - slow[it] }
    }
}
