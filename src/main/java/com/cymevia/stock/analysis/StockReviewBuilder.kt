/*
 * Turns a quote and its K-line bars into a four-section review: overview lines, indicator lines,
 * signal lines and one advice line. StockScorer supplies the score, signals and reasons, and
 * Indicators supplies the snapshot and the moving-average alignment. The builder itself only
 * formats numbers and picks tags from fixed thresholds, and it keeps no state between calls.
 */
package com.cymevia.stock.analysis

import com.cymevia.stock.data.KlineBar
import com.cymevia.stock.data.Quote

/**
 * 将量化指标与资金/基本面翻译为可读研报（行情一览 / 技术指标 / 技术信号 / 建议）。
 */
object StockReviewBuilder {

    /**
     * Tags follow fixed cut-offs on the snapshot: KDJ J above 100 or RSI6 above 80 gets the
     * overbought tag, and J below 0 or RSI6 below 20 gets the oversold tag. The MACD tag compares
     * DIF with DEA only, and MA60 prints "--" unless it is positive.
     */
    fun build(q: Quote, bars: List<KlineBar>): StockReview? {
        // Scoring runs first, and a null score returns null before the indicator snapshot is
        // computed, so a review exists only when both steps succeed.
        val score = StockScorer.evaluate(q, bars) ?: return null
        // The 20-day position is (price − low20) / (high20 − low20) × 100; with a price of 11 and
        // a range of 10 to 12 it prints 50%. An equal high and low prints the sideways label
        // instead of dividing by zero.
        val ind = Indicators.snapshot(bars) ?: return null

        // ── 行情一览 ──
        val overview = listOf(
            ReportLine(
                "最新价 ${"%.2f".format(q.price)}  ${"%+.2f%%".format(q.changePct)}  ${"%+.2f".format(q.change)}",
                tag = if (q.changePct >= 0) "涨" else "跌",
            ),
            ReportLine("开 ${"%.2f".format(q.open)} 高 ${"%.2f".format(q.high)} 低 ${"%.2f".format(q.low)} 昨收 ${"%.2f".format(q.prevClose)}"),
            ReportLine("成交额 ${StockScorer.fmtMoney(q.amount)}  换手 ${"%.2f%%".format(q.turnover)}  量比 ${"%.2f".format(q.volumeRatio)}"),
            ReportLine("市值 总${StockScorer.fmtMoney(q.totalMv)} 流通${StockScorer.fmtMoney(q.circMv)}${if (q.industry.isNotEmpty()) "  行业 ${q.industry}" else ""}"),
            ReportLine(
                "主力资金 ${"%+.0f".format(q.mainInflow / 10000.0)}万（净占比 ${"%+.2f%%".format(q.mainInflowPct)}）",
                tag = if (q.mainInflow >= 0) "流入" else "流出",
            ),
        )

        // ── 技术指标 ──
        val indicators = listOf(
            ReportLine(
                "MA5 ${"%.2f".format(ind.ma5)}  MA10 ${"%.2f".format(ind.ma10)}  MA20 ${"%.2f".format(ind.ma20)}" +
                    "  MA60 ${if (ind.ma60 > 0) "%.2f".format(ind.ma60) else "--"}",
                tag = when (Indicators.maAlignment(ind)) { 1 -> "多头"; -1 -> "空头"; else -> null },
            ),
            ReportLine(
                "MACD DIF ${"%.3f".format(ind.macdDif)}  DEA ${"%.3f".format(ind.macdDea)}  柱 ${"%.3f".format(ind.macdHist)}",
                tag = if (ind.macdDif > ind.macdDea) "金叉" else "死叉",
            ),
            ReportLine(
                "KDJ K ${"%.1f".format(ind.kdjK)}  D ${"%.1f".format(ind.kdjD)}  J ${"%.1f".format(ind.kdjJ)}",
                tag = when { ind.kdjJ > 100 -> "超买"; ind.kdjJ < 0 -> "超卖"; else -> null },
            ),
            ReportLine(
                "RSI6 ${"%.1f".format(ind.rsi6)}  RSI12 ${"%.1f".format(ind.rsi12)}  RSI24 ${"%.1f".format(ind.rsi24)}",
                tag = when { ind.rsi6 > 80 -> "超买"; ind.rsi6 < 20 -> "超卖"; else -> null },
            ),
            ReportLine(
                "BOLL 上 ${"%.2f".format(ind.bollUp)} 中 ${"%.2f".format(ind.bollMid)} 下 ${"%.2f".format(ind.bollDown)}",
            ),
            ReportLine(
                "20日区间 ${"%.2f".format(ind.low20)} ~ ${"%.2f".format(ind.high20)}，现价位于 " +
                    (if (ind.high20 > ind.low20)
                        "${"%.0f%%".format((q.price - ind.low20) / (ind.high20 - ind.low20) * 100)}"
                    else "（横盘）"),
            ),
            ReportLine(
                "5日均量 ${"%.0f".format(ind.volMa5 / 10000.0)}万手  当日 ${"%.0f".format(q.volume / 10000.0)}万手  量比 ${"%.2f".format(ind.volRatio)}",
            ),
        )

        // ── 信号（复用评分器输出） ──
        val signals = score.signals.map { ReportLine("• $it") }

        // ── 建议句（取首条研判结论） ──
        val advice = ReportLine(score.reasons.firstOrNull() ?: "", tag = "建议")

        // The advice line takes the first reason, or an empty string when there are none. Each of
        // the scorer's signals becomes one bullet line, in the same order.
        return StockReview(score, overview, indicators, signals, advice)
    }
}
