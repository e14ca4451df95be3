/*
 * Rates a quote and its daily bars on a 0-100 scale and returns a buy/watch/wait/avoid verdict.
 * Five sub-scores are each summed and then clamped on their own: trend up to 20, momentum up to
 * 15, volume-price up to 20, main-fund flow up to 20 and valuation up to 15. A Bollinger bonus of
 * up to 3 is added with no clamp. Every rule that fires appends a text to signals, while reasons
 * gets exactly one summary chosen by the final level. fmtMoney turns fund amounts into the yuan
 * units used in those signal texts.
 */
package com.cymevia.stock.analysis

import com.cymevia.stock.data.KlineBar
import com.cymevia.stock.data.Quote

/**
 * 多策略综合评分：趋势 + 动量 + 量价 + 主力资金 + 估值，输出 0-100 与买入/关注/观望/回避结论。
 */
object StockScorer {

    fun evaluate(q: Quote, bars: List<KlineBar>): StockScore? {
        // If Indicators.snapshot cannot build indicators from the bars, the method returns null
        // and produces no partial score.
        val ind = Indicators.snapshot(bars) ?: return null
        val signals = mutableListOf<String>()
        val reasons = mutableListOf<String>()
        var score = 0.0

        // 1) 趋势评分 (满分20)
        var trend = 0.0
        val close = q.price
        if (close > ind.ma5) trend += 3
        if (close > ind.ma10) trend += 3
        if (close > ind.ma20) trend += 3
        if (ind.ma60 > 0 && close > ind.ma60) trend += 3
        // Only alignment values 1 and -1 change the score; any other value adds nothing.
        when (Indicators.maAlignment(ind)) {
            1 -> { trend += 4; signals += "均线多头排列(MA5>MA10>MA20)" }
            -1 -> { trend -= 2; signals += "均线空头排列" }
        }
        if (ind.high20 > ind.low20) {
            // This gives the close's position within the 20-day range: with low 10, high 12 and
            // close 11.8, pos is 0.9, so trend gains 4. The guard above prevents a division by
            // zero when the range is flat.
            val pos = (close - ind.low20) / (ind.high20 - ind.low20)
            when {
                pos > 0.8 -> { trend += 4; signals += "股价位于20日高位(强势)" }
                pos < 0.2 -> { trend -= 2; signals += "股价接近20日低点" }
                else -> trend += 1
            }
        }
        // Clamping each bucket separately means penalties only cancel bonuses inside their own
        // bucket and never reduce another bucket's points.
        score += trend.coerceIn(0.0, 20.0)

        // 2) 动量评分 (满分15)
        var mom = 0.0
        if (ind.macdDif > 0) { mom += 3; signals += "MACD在零轴上方" }
        if (ind.macdDif > ind.macdDea) mom += 3
        if (ind.macdHist > 0) mom += 1
        if (ind.kdjK > ind.kdjD) mom += 2
        if (ind.kdjJ > 100) { mom -= 1; signals += "KDJ超买(J>100)" }
        if (ind.kdjJ < 0) { mom += 2; signals += "KDJ超卖(J<0)，存在反弹需求" }
        if (ind.rsi6 > 80) { mom -= 1; signals += "RSI6超买(>80)" }
        else if (ind.rsi6 < 20) { mom += 2; signals += "RSI6超卖(<20)" }
        else if (ind.rsi6 > 50) mom += 1
        score += mom.coerceIn(0.0, 15.0)

        // 布林带
        if (close > ind.bollUp) { score += 1; signals += "突破布林上轨(强势但注意回落)" }
        else if (close < ind.bollDown) { score += 2; signals += "跌破布林下轨(超跌)" }
        else if (close > ind.bollMid) score += 3

        // 3) 量价评分 (满分20)
        var vol = 0.0
        if (ind.volRatio >= 1.5) { vol += 8; signals += "量比 %.2f，显著放量".format(ind.volRatio) }
        else if (ind.volRatio >= 1.0) { vol += 5; signals += "量比 %.2f，温和放量".format(ind.volRatio) }
        else vol += 2
        // 适度换手加分（3%-15%），过高高位筹码松动扣分，过低缺乏关注
        when {
            // The branch order matters because the ranges overlap. A turnover of exactly 15.0
            // matches this inclusive range for +6, exactly 25.0 falls to the 15-25 branch for +3,
            // and anything below 3 gets +1.
            q.turnover in 3.0..15.0 -> { vol += 6; signals += "换手率 %.1f%%，交投活跃适中".format(q.turnover) }
            q.turnover > 25.0 -> { vol -= 2; signals += "换手率过高(%.1f%%)，筹码松动风险".format(q.turnover) }
            q.turnover in 15.0..25.0 -> vol += 3
            else -> vol += 1
        }
        if (q.changePct > 0 && ind.volRatio > 1.2) { vol += 4; signals += "放量上涨" }
        if (q.changePct > 5.0) { vol += 2; signals += "当日涨幅 %.1f%%".format(q.changePct) }
        score += vol.coerceIn(0.0, 20.0)

        // 4) 主力资金评分 (满分20) — 资金面
        var fund = 0.0
        if (q.mainInflow > 0) { fund += 8; signals += "主力净流入 ${fmtMoney(q.mainInflow)}" }
        else if (q.mainInflow < 0) { fund -= 3; signals += "主力净流出 ${fmtMoney(-q.mainInflow)}" }
        if (q.mainInflowPct > 3) fund += 4
        if (q.mainInflowPct > 8) fund += 4
        if (q.mainInflowPct < -5) fund -= 3
        // 主力资金占流通市值比例（资金强度）
        if (q.circMv > 0) {
            // For example, an inflow of 5e8 against a circulating value of 2e10 gives 2.5, which
            // is above 2, so fund gains 4.
            val inflowRatio = q.mainInflow / q.circMv * 100
            if (inflowRatio > 2) { fund += 4; signals += "主力净流入占流通市值 %.2f%%".format(inflowRatio) }
        }
        score += fund.coerceIn(0.0, 20.0)

        // 5) 估值评分 (满分15) — 估值
        var valScore = 0.0
        if (q.pe > 0) {
            when {
                q.pe < 15 -> { valScore += 7; signals += "市盈率 %.1f，估值偏低".format(q.pe) }
                q.pe < 30 -> { valScore += 4; signals += "市盈率 %.1f，估值合理".format(q.pe) }
                q.pe < 60 -> valScore += 1
                else -> { valScore -= 1; signals += "市盈率 %.1f，估值偏高".format(q.pe) }
            }
        }
        if (q.pb > 0) {
            when {
                q.pb < 1.5 -> { valScore += 3; signals += "市净率 %.2f，破净/低估值".format(q.pb) }
                q.pb < 4 -> valScore += 2
                q.pb > 10 -> { valScore -= 2; signals += "市净率 %.2f，估值泡沫".format(q.pb) }
            }
        }
        // A negative PE skips the PE table above and is penalised here instead; a PE of exactly 0
        // is neither rewarded nor penalised.
        if (q.pe < 0) { valScore -= 2; signals += "亏损（PE为负），规避绩差股" }
        score += valScore.coerceIn(0.0, 15.0)

        // toInt truncates, so 74.9 becomes 74 and lands in the watch level. The highest reachable
        // total is 93: 20+15+3+20+20+15.
        val finalScore = score.toInt().coerceIn(0, 100)
        val level = when {
            finalScore >= 75 -> "买入"
            finalScore >= 60 -> "关注"
            finalScore >= 40 -> "观望"
            else -> "回避"
        }
        // The keys here must match the level strings above exactly; any mismatch falls through to
        // the avoid text.
        val reason = when (level) {
            "买入" -> "多项指标共振向好：趋势向上、量价配合、资金流入，可考虑分批介入并设好止损"
            "关注" -> "基本面与技术面较健康，等待放量突破或回踩支撑后再决策"
            "观望" -> "多空信号交织，方向不明朗，建议观望等待方向选择"
            else -> "趋势或基本面走弱，风险大于机会，建议回避"
        }
        reasons.add(reason)
        return StockScore(finalScore, level, signals, reasons)
    }

    /**
     * The unit is chosen by absolute value, but the signed value is what gets printed. For
     * example, 123456789 prints as "1.23亿" and 250000 as "25万".
     */
    fun fmtMoney(v: Double): String {
        val a = Math.abs(v)
        return when {
            a >= 1e8 -> "%.2f亿".format(v / 1e8)
            a >= 1e4 -> "%.0f万".format(v / 1e4)
            else -> "%.0f元".format(v)
        }
    }
}
