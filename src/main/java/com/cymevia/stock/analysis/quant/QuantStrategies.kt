/*
 * Holds a fixed list of stock-screening strategies. Each one pairs display text with a match
 * lambda. The lambda takes a quote, an indicator snapshot, a quant snapshot and the K-line bars,
 * and returns a formatted reason string on a hit or null otherwise. Most rules only read
 * precomputed snapshot fields. The MACD divergence rule instead rebuilds regressions and MACD
 * series from the raw bars through QuantIndicators. Many thresholds are written as negated
 * comparisons such as !(x < 1.3), so a NaN field does not block that condition.
 */
package com.cymevia.stock.analysis.quant

object QuantStrategies {
    /**
     * List order is the order in which callers see the strategies; each lambda ignores the
     * arguments it names with an underscore.
     */
    val all = listOf(
        QuantStrategy("ma_pullback", "均线多头·回踩低吸",
            "MA5>MA10>MA20 多头排列，股价回踩 MA10 附近企稳，MACD 零轴上方，趋势中继低吸",
            listOf("MA","MACD","BIAS"),"3-5 成",
            { q, ind, qs, _ ->
                if (qs.maAlign == 1 && qs.macdAboveZero) {
                    // A drop of more than 3% rules the stock out even when the averages are in
                    // bullish order.
                    if (q.changePct < -3) null
                    else {
                        // The ma10 > 0 guard keeps the division defined; for example, price 10.15
                        // against ma10 10.00 gives 0.015, inside the 2% band.
                        val nearMa10 = ind.ma10 > 0 &&
                                kotlin.math.abs(q.price - ind.ma10) / ind.ma10 < 0.02
                        // Both the MA10 band and a bias6 above -3 are required before the reason
                        // string is built.
                        if (nearMa10 && qs.bias6 > -3) "回踩MA10企稳(偏离%.1f%%)，多头排列，MACD水上".format(qs.bias6) else null
                    }
                } else null
            }),
        QuantStrategy("macd_golden", "MACD金叉·放量启动",
            "DIF 上穿 DEA 形成金叉（或水上二次金叉），量比>1.3 放量，涨幅 1%-6% 启动初期",
            listOf("MACD","量比","VR"),"2-4 成",
            { q, _, qs, _ ->
                if (qs.macdGolden && qs.macdAboveZero && q.changePct in 1.0..6.0 && !(q.volumeRatio < 1.3))
                    "MACD水上金叉 + 量比%.2f + 涨幅%.1f%%，启动初期".format(q.volumeRatio, q.changePct)
                else null
            }),
        QuantStrategy("oversold_bounce", "超跌反弹",
            "RSI6<30 且 BIAS12<-8%，KDJ 低位金叉或 J<0，缩量企稳后博反弹",
            listOf("RSI","BIAS","KDJ","VR"),"1-2 成（快进快出）",
            { q, ind, qs, _ ->
                if (!(ind.rsi6 >= 30) && !(qs.bias12 > -8)) {
                    // 空头排列且当日大跌时不参与
                    if (qs.maAlign == -1 && q.changePct < -5) null
                    else if (qs.kdjGoldenLow || ind.kdjJ < 0)
                        "RSI6=%.0f 超卖，BIAS12=%.1f%%，KDJ低位金叉，超跌反弹机会".format(ind.rsi6, qs.bias12)
                    else null
                } else null
            }),
        QuantStrategy("breakout_high", "放量突破·创新高",
            "收盘创20日新高，量比>1.5，涨幅 2%-7%（未涨停），趋势加速",
            listOf("BOLL","OBV","量比","ATR"),"3-5 成",
            { q, ind, qs, _ ->
                if (qs.highNew20 && q.changePct in 2.0..7.0 && !(q.volumeRatio < 1.5) && !(qs.obvSlope <= 0) &&
                    !(q.price > ind.bollUp * 1.03))
                    "创20日新高，量比%.2f，OBV向上，突破布林上轨附近".format(q.volumeRatio) else null
            }),
        QuantStrategy("kdj_low_golden", "KDJ低位金叉",
            "K 上穿 D 且 K<40 低位，MACD 柱转正，温和放量，短线反弹信号",
            listOf("KDJ","MACD","VR"),"1-3 成",
            { q, ind, qs, _ ->
                if (qs.kdjGoldenLow && !(ind.macdHist <= 0) && q.changePct in -2.0..4.0)
                    "KDJ低位金叉(K=%.0f)，MACD柱转正，短线反弹".format(ind.kdjK) else null
            }),
        QuantStrategy("fund_trend", "资金流入·趋势跟随",
            "主力净流入占流通市值>0.3%，MA20 上方，换手 3%-15%，量价配合",
            listOf("资金流向","MA","换手率"),"3-5 成",
            { q, ind, _, _ ->
                if (!(q.mainInflowPct < 3.0) && q.turnover in 3.0..15.0 && !(q.price < ind.ma20))
                    "主力净流入%.1f%%，换手%.1f%%，MA20上方趋势跟随".format(q.mainInflowPct, q.turnover) else null
            }),
        QuantStrategy("atr_stop", "ATR波动·稳健持有",
            "趋势向上(ADX>25)且波动适中(ATR<5%)，适合波段持有，止损=收盘价-2×ATR",
            listOf("ATR","ADX"),"4-6 成（波段）",
            { _, _, qs, _ ->
                if (!(qs.adx < 25) && !(qs.atrPct > 5) && qs.maAlign == 1)
                    "ADX=%.0f 趋势明确，ATR=%.1f%% 波动适中，适合波段持有".format(qs.adx, qs.atrPct) else null
            }),
        QuantStrategy("macd_divergence", "MACD底背离",
            "K线趋势下行但MACD趋势上行形成底背离，近期放量确认，超跌反转信号（移植自 stock-selecter）",
            listOf("MACD","线性回归","量能"),"1-2 成（博弈反弹）",
            { _, _, _, bars ->
                val closes = bars.map { it.close }
                val volumes = bars.map { it.volume.toDouble() }
                // At least 40 closes are needed, although the price regression uses only the last
                // 30.
                if (closes.size < 40) null
                else {
                    // The pair is read as slope and fit quality; a falling slope with fit of at
                    // least 0.3 is needed to go on.
                    val (kSlope, kR2) = QuantIndicators.linearRegression(closes.takeLast(30))
                    // K线需处于下行通道：斜率≥0 或 R²<0.3 视为无明确下行趋势，一律排除
                    if (kSlope >= 0 || kR2 < 0.3) null
                    else {
                        val dif = QuantIndicators.macdDifSeries(closes)
                        // Twelve DIF points are needed because the MACD regression below takes
                        // exactly the last 12.
                        if (dif.size < 12) null
                        else {
                            val (mSlope, mR2) = QuantIndicators.linearRegression(dif.takeLast(12))
                            // DIF must rise (slope above zero, fit of at least 0.2) while price
                            // falls, which is the divergence the rule looks for.
                            if (mSlope <= 0 || mR2 < 0.2) null
                            else {
                                val hist = QuantIndicators.macdHistSeries(closes)
                                if (!QuantIndicators.detectBottomDivergence(closes, hist)) null
                                else {
                                    // The surge ratio is computed with a window of 5 and must
                                    // reach 1.5 to confirm the signal.
                                    val volRatio = QuantIndicators.volumeSurgeRatio(volumes, 5)
                                    if (volRatio < 1.5) null
                                    else "K线下行+MACD上行底背离+放量%.1f倍，超跌反转信号".format(volRatio)
                                }
                            }
                        }
                    }
                }
            }),
        QuantStrategy("bollinger_oversold", "布林下轨超卖",
            "股价触及布林带下轨且RSI超卖（排除涨跌停），乖离修复反弹机会",
            listOf("BOLL","RSI"),"1-2 成（超跌反弹）",
            { q, ind, _, _ ->
                // 排除涨跌停
                if (kotlin.math.abs(q.changePct) > 9.0) null
                else if (!(ind.rsi6 > 45)) {
                    // A non-positive lower band yields 99.0, which fails the 1.5 check below, so
                    // no match; price 10.10 over band 10.00 gives 1.0 and matches.
                    val bollDownDist = if (ind.bollDown > 0) (q.price - ind.bollDown) / ind.bollDown * 100 else 99.0
                    if (!(bollDownDist > 1.5))
                        "股价贴近布林下轨(偏离%.1f%%)，RSI6=%.0f 超卖，反弹机会".format(bollDownDist, ind.rsi6) else null
                } else null
            })
    )
}
