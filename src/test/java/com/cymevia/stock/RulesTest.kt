package com.cymevia.stock

import com.cymevia.stock.analysis.BoardAnalyzer
import com.cymevia.stock.analysis.Indicators
import com.cymevia.stock.analysis.SignalType
import com.cymevia.stock.analysis.StockScorer
import com.cymevia.stock.analysis.TradeSignalEngine
import com.cymevia.stock.analysis.ZtPoolAnalyzer
import com.cymevia.stock.analysis.quant.QuantBoardScorer
import com.cymevia.stock.analysis.quant.QuantIndicators
import com.cymevia.stock.analysis.quant.QuantStrategies
import com.cymevia.stock.data.BoardInfo
import com.cymevia.stock.data.DtPoolItem
import com.cymevia.stock.data.KlineBar
import com.cymevia.stock.data.Quote
import com.cymevia.stock.data.TrendPoint
import com.cymevia.stock.data.ZtPoolItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The analysis rules behind the jobs, on small hand-made data (plain JVM, no Android). */
class RulesTest {

    private fun quote(price: Double, pct: Double, prev: Double = price / (1 + pct / 100), vr: Double = 1.0,
                      speed: Double = 0.0, inflow: Double = 0.0, inflowPct: Double = 0.0, turnover: Double = 2.0,
                      pe: Double = 20.0, pb: Double = 2.0, circMv: Double = 1e10) =
        Quote("600000", "样本", price, price - prev, pct, prev, price, price, prev, 1000, 1e6, 0.0, turnover,
            pe, pb, vr, speed, circMv, circMv, inflow, inflowPct, "")

    /** One trend point per price; high/low of the day come from [high] and [low] points. */
    private fun trends(avg: Double, vararg prices: Double) =
        prices.map { TrendPoint("t", it, it, it, it, 10, 0.0, avg) }

    /** Daily bars: open = previous close, high/low 1% around the close unless given. */
    private fun bars(closes: List<Double>, vol: (Int) -> Long = { 1000 }, high: (Int, Double) -> Double = { _, c -> c * 1.01 },
                     low: (Double) -> Double = { it * 0.99 }) =
        closes.mapIndexed { i, c ->
            val o = if (i == 0) c else closes[i - 1]
            KlineBar("d$i", o, c, maxOf(high(i, c), o, c), minOf(low(c), o), vol(i), 0.0, 0.0, 0.0, 0.0, 0.0)
        }

    private fun ramp(n: Int, from: Double, step: Double) = List(n) { from * StrictMath.pow(1 + step, it.toDouble()) }

    @Test
    fun tradeSignals() {
        fun sig(q: Quote, t: List<TrendPoint>) = TradeSignalEngine.stateOf(q, t)?.let { TradeSignalEngine.evaluate(it) }
        // Sell rules come first: up 6% then 2.8% off the high is a sell even though the dip-buy rule also holds.
        val pullBack = sig(quote(10.3, 3.0, 10.0), trends(10.2, 9.6, 10.6, 10.3))!!
        assertEquals(SignalType.SELL, pullBack.type); assertTrue(pullBack.title.startsWith("冲高回落"))
        // A sealed 20% board with volume ratio 3 and no speed (the stand-in's limit-up holdings): 放量滞涨.
        val sealed = sig(quote(12.0, 20.0, 10.0, vr = 3.0, inflowPct = 8.0), trends(11.5, 11.0, 12.0, 12.0))!!
        assertEquals(SignalType.SELL, sealed.type); assertTrue(sealed.title.startsWith("放量滞涨"))
        // An opened limit-up board.
        assertEquals("涨停打开，注意减仓", sig(quote(10.95, 9.5, 10.0, speed = -0.5), trends(10.9, 11.0, 10.95))!!.title)
        // Down 3% with main inflow: the T rule needs an amplitude of 3%; 2.5% gives nothing, 3.5% gives a POS_T.
        assertNull(sig(quote(9.7, -3.0, 10.0, inflowPct = 2.0), trends(9.8, 9.95, 9.7)))
        val posT = sig(quote(9.7, -3.0, 10.0, inflowPct = 2.0), trends(9.75, 9.95, 9.6, 9.7))!!
        assertEquals(SignalType.POS_T, posT.type); assertEquals(3.5, posT.spacePct, 1e-9)
        // Up 4% then 1.9% off the high, above the average: NEG_T.
        assertEquals(SignalType.NEG_T, sig(quote(10.2, 2.0, 10.0), trends(10.15, 9.95, 10.4, 10.2))!!.type)
        // No trend points or no previous close: no state.
        assertNull(TradeSignalEngine.stateOf(quote(10.0, 1.0), emptyList()))
        assertNull(TradeSignalEngine.stateOf(quote(10.0, 1.0, prev = 0.0), trends(10.0, 10.0)))
    }

    @Test
    fun stockScoreLevels() {
        // 60 bars up 1% a day, the last on double volume; cheap, inflowing, actively traded.
        val up = bars(ramp(60, 10.0, 0.01), vol = { if (it == 59) 2000 else 1000 })
        val strong = StockScorer.evaluate(quote(up.last().close, 3.0, turnover = 8.0, inflow = 3e8, inflowPct = 9.0, pe = 12.0, pb = 1.2), up)!!
        assertEquals("买入", strong.level); assertTrue(strong.score >= 75)
        assertTrue("均线多头排列(MA5>MA10>MA20)" in strong.signals)
        // 60 bars down 1% a day, loss-making, outflow, over-traded.
        val down = bars(ramp(60, 20.0, -0.01))
        val weak = StockScorer.evaluate(quote(down.last().close, -1.0, turnover = 30.0, inflow = -1e8, inflowPct = -8.0, pe = -5.0, pb = 12.0), down)!!
        assertEquals("回避", weak.level); assertTrue(weak.score < 40)
        assertTrue("均线空头排列" in weak.signals && "亏损（PE为负），规避绩差股" in weak.signals)
        // Fewer than 30 bars cannot be scored.
        assertNull(StockScorer.evaluate(quote(10.0, 1.0), up.take(29)))
    }

    private fun board(pct: Double, turnover: Double = 4.0, mv: Double = 1000.0, inflow: Double = 0.0, up: Int = 5,
                      down: Int = 5, leader: String = "000001", leaderPct: Double = 3.0) =
        BoardInfo("BK1", "板块", 1000.0, pct, turnover, mv, inflow, up, down, "龙头", leader, leaderPct, "industry")

    @Test
    fun boardAnalysisAndQuantScore() {
        val hot = BoardAnalyzer.analyze(board(6.5, turnover = 12.0))
        assertEquals(5, hot.heat); assertTrue(hot.risk!!.contains("短线过热"))
        assertTrue(BoardAnalyzer.analyze(board(6.5, turnover = 5.0)).risk!!.contains("追高需注意回落"))
        val diverging = BoardAnalyzer.analyze(board(1.0, inflow = -1.0))
        assertEquals(3, diverging.heat); assertTrue(diverging.risk!!.contains("量价背离"))
        assertTrue(diverging.suggestion.startsWith("中性板块"))
        val weak = BoardAnalyzer.analyze(board(-4.0, leader = ""))
        assertEquals(1, weak.heat); assertTrue(weak.risk!!.contains("规避") && weak.suggestion.startsWith("弱势板块"))
        assertEquals("暂无领涨数据", weak.leaderDesc)

        // 30 + 25 (inflow 1% of value) + 18 (9 of 10 up) + 15 + 10 = 98.
        val s = QuantBoardScorer.score(board(6.0, turnover = 8.0, inflow = 10.0, up = 9, down = 1, leaderPct = 10.0))
        assertEquals(98, s.score); assertEquals("强势", s.level)
        // 20 + 8 + 15.56 (7 of 9 up) + 12 + 4 = 59.56, truncated to 59.
        assertEquals(59, QuantBoardScorer.score(board(2.0, up = 7, down = 2)).let { assertEquals("关注", it.level); it.score })
        // 0 + 0 (outflow 0.5%) + 2 + 2 + 1.
        val cold = QuantBoardScorer.score(board(-4.0, turnover = 25.0, inflow = -5.0, up = 1, down = 9, leaderPct = 0.0))
        assertEquals(5, cold.score); assertEquals("弱势", cold.level)
    }

    private fun zt(name: String, days: Int, seal: Double, breaks: Int = 0, ind: String = "半导体") =
        ZtPoolItem(name, name, 1, 10.0, 10.0, 1e8, 1e9, 5.0, breaks, 93000, 93000, seal * 1e7, days, ind)

    @Test
    fun limitUpLadderAndWarnings() {
        val pool = listOf(zt("A", 4, 6.0), zt("B", 2, 0.5), zt("C", 2, 3.0), zt("D", 1, 2.0, breaks = 2, ind = "电池"), zt("E", 0, 8.0))
        val a = ZtPoolAnalyzer.analyzeZt(pool)
        assertEquals(listOf(4, 2, 1), a.ladder.map { it.days })
        assertEquals(listOf("C", "B"), a.ladder[1].stocks.map { it.name })    // by seal ratio
        assertEquals(listOf("E", "D"), a.ladder[2].stocks.map { it.name })    // days 0 counts as a first board
        assertEquals("电池、半导体", a.ladder[2].hotIndustries)
        assertEquals(2, a.firstBoard); assertEquals(4, a.maxDays)
        assertEquals(listOf("E", "A"), a.strongSeal.map { it.name })
        assertEquals(2, a.weakSeal.size)                                      // B (seal 0.5%) and D (2 breaks)
        assertTrue(a.riskWarn[0].startsWith("出现 4 连板以上高位股"))
        assertTrue(a.riskWarn.any { it.startsWith("炸板/弱封占比高") })         // 2 of 5 > 30%
        assertEquals("涨停 5 家，情绪中性，关注龙头晋级与题材扩散", a.suggestion)
        assertEquals(listOf("半导体" to 4, "电池" to 1), a.hotIndustries)

        val noFirst = ZtPoolAnalyzer.analyzeZt(listOf(zt("A", 6, 6.0), zt("B", 2, 6.0)))
        assertTrue(noFirst.riskWarn.any { it.startsWith("无首板新增") })
        assertTrue(noFirst.suggestion.startsWith("高位龙头 6 连板"))
        assertTrue(ZtPoolAnalyzer.analyzeZt(emptyList()).let { it.riskWarn.isEmpty() && it.suggestion.startsWith("今日无涨停") })

        fun dt(ind: String) = DtPoolItem("1", "X", 1, 9.0, -10.0, 1e8, 1e9, 3.0, 1e7, 1, ind)
        assertEquals("跌停 3 家，需规避跌停潮板块（银行、电池）及连续跌停个股",
            ZtPoolAnalyzer.analyzeDt(listOf(dt("银行"), dt("银行"), dt("电池"))).warn)
        assertTrue(ZtPoolAnalyzer.analyzeDt(List(20) { dt("银行") }).warn.startsWith("跌停家数较多(20)"))
    }

    private fun hits(closes: List<Double>, q: Quote, vol: (Int) -> Long = { 1000 },
                     high: (Int, Double) -> Double = { _, c -> c * 1.01 }, low: (Double) -> Double = { it * 0.99 }): List<String> {
        val b = bars(closes, vol, high, low)
        val ind = Indicators.snapshot(b)!!
        val qs = QuantIndicators.compute(b)!!
        return QuantStrategies.all.filter { it.match(q, ind, qs, b) != null }.map { it.id }
    }

    @Test
    fun strategyMatches() {
        // Uptrend, then two days of -2% back to MA10: pullback buy; the plain uptrend is not a pullback.
        val trend = ramp(50, 10.0, 0.01)
        val pulled = trend + trend.last() * 0.98 + trend.last() * 0.98 * 0.98
        assertTrue("ma_pullback" in hits(pulled, quote(pulled.last(), -2.0)))
        assertFalse("ma_pullback" in hits(trend, quote(trend.last(), 1.0)))
        // A 1%-a-day slide closing at the lows, ending in a 4% drop: oversold bounce and the lower Bollinger band.
        val slide = ramp(40, 20.0, -0.01).let { it + it.last() * 0.96 }
        val oversold = hits(slide, quote(slide.last(), -4.0), low = { it })
        assertTrue("oversold_bounce" in oversold && "bollinger_oversold" in oversold)
        // The same slide reported as a 9.5% limit-down day: both rules stay out.
        assertTrue(hits(slide, quote(slide.last(), -9.5), low = { it }).none { it == "oversold_bounce" || it == "bollinger_oversold" })
        // Forty flat days around 10, then +4% on double volume: the close is a 20-day high (a 0.5% upper shadow
        // above it, as most breakout days have).
        val flat = List(40) { 10.0 + if (it % 2 == 0) 0.05 else -0.05 }
        val breakout = flat + 10.4
        assertTrue("a close above the previous 20 days' highs is a 20-day high", "breakout_high" in hits(breakout, quote(10.4, 4.0, vr = 2.0), vol = { if (it == 40) 2000 else 1000 },
            high = { i, c -> if (i == 40) c * 1.005 else c * 1.01 }))
    }
}
