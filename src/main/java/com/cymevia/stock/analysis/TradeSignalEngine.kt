/*
 * Turns a live quote plus its intraday trend points into an IntradayState of percentages, then
 * maps that state to at most one TradeSignal. Call stateOf first and pass its non-null result to
 * evaluate. evaluate checks its rules in a fixed order and returns on the first match: five SELL
 * rules, then the MIN_SPACE amplitude gate, then three POS_T rules, then two NEG_T rules. Because
 * of this order, sell signals still fire on narrow-range days, but T signals do not.
 */
package com.cymevia.stock.analysis

import com.cymevia.stock.data.Quote
import com.cymevia.stock.data.TrendPoint

/**
 * 交易信号引擎。
 *
 * 先判断卖出/减仓信号；之后过「振幅空间门槛」——
 * 振幅不足的票，短线做T性价比低，不再给出正T/反T信号。
 *
 * 核心思想：用「冲高回落 + 量价背离 + 日内高低点 + 分时均价偏离」
 * 识别正T（低吸接回）与反T（高抛再回补）时机。
 */
object TradeSignalEngine {

    // 振幅门槛：振幅不足此值视为空间不足，做T性价比低
    private const val MIN_SPACE = 3.0

    /** 由实时行情 + 分时走势，计算日内状态 */
    fun stateOf(q: Quote, trends: List<TrendPoint>): IntradayState? {
        // With no trend points there is no last point or intraday range, so no state is produced
        // and no signal can follow.
        if (trends.isEmpty()) return null
        val last = trends.last()
        // 优先用分时聚合，缺失则回退到行情字段
        val dayHigh = trends.maxOfOrNull { it.high } ?: q.high
        val dayLow = trends.minOfOrNull { it.low } ?: q.low
        val prev = q.prevClose
        // A non-positive previous close would make every percentage below divide by zero or flip
        // sign, so the state is dropped.
        if (prev <= 0) return null
        // If the latest average is not positive, the current price is used as the average, which
        // makes vsAvg exactly 0.
        val avg = if (last.avg > 0) last.avg else q.price
        // For example, a previous close of 10.00 and a day high of 10.60 give highPct 6.0.
        val highPct = (dayHigh - prev) / prev * 100
        val lowPct = (dayLow - prev) / prev * 100
        // The amplitude is measured against the previous close. A high of 10.60 and a low of 10.10
        // on a close of 10.00 give 5.0, which passes the MIN_SPACE gate of 3.0.
        val amp = if (prev > 0) (dayHigh - dayLow) / prev * 100 else 0.0
        // This drawdown uses the day high as its base, not the previous close. A price of 10.30
        // under a high of 10.60 gives about 2.83.
        val fromHigh = if (dayHigh > 0) (dayHigh - q.price) / dayHigh * 100 else 0.0
        // The rebound is measured against the day low itself. A price of 10.30 over a low of 10.10
        // gives about 1.98.
        val fromLow = if (dayLow > 0) (q.price - dayLow) / dayLow * 100 else 0.0
        val vsAvg = if (avg > 0) (q.price - avg) / avg * 100 else 0.0
        return IntradayState(
            q, avg, dayHigh, dayLow, amp,
            highPct, lowPct, fromHigh, fromLow, vsAvg,
            q.speed, q.volumeRatio, q.mainInflowPct
        )
    }

    /** 给出交易信号（空间不足/无信号返回 null） */
    fun evaluate(s: IntradayState): TradeSignal? {
        // ① 卖出信号优先：冲高回落 / 跌破均价 / 涨停打开 / 主力流出 / 放量滞涨
        // 1. 冲高回落：日内冲高 ≥5% 且现价从高点回撤 ≥2.5%（短线转弱，高抛）
        if (s.highPct >= 5.0 && s.drawdownFromHigh >= 2.5) return TradeSignal(
            SignalType.SELL, "冲高回落，止盈/高抛",
            "日内最高${"%.1f%%".format(s.highPct)}，现价回落${"%.1f%%".format(s.drawdownFromHigh)}，短线转弱，建议止盈或高抛",
            s.drawdownFromHigh)
        // 2. 涨幅 ≥2% 但现价低于分时均价 1.2% 以上（跌破均价线，短线转弱）
        if (s.changePct >= 2.0 && s.vsAvgPct <= -1.2) return TradeSignal(
            SignalType.SELL, "跌破分时均价线，短线转弱",
            "现价${"%.2f".format(s.price)}已跌破分时均价${"%.2f".format(s.avgPrice)}（偏离${"%.1f%%".format(s.vsAvgPct)}），建议减仓",
            s.vsAvgPct)
        // 3. 涨停板打开：涨幅 ≥9% 但涨速转负
        if (s.changePct >= 9.0 && s.speed < -0.1) return TradeSignal(
            SignalType.SELL, "涨停打开，注意减仓",
            "涨停板打开（现价${"%.2f".format(s.price)}），若不能回封建议先减仓",
            s.drawdownFromHigh)
        // 4. 主力大幅流出：主力净流出 ≤-6% 且价格翻绿 → 卖出离场
        if (s.mainInflowPct <= -6.0 && s.changePct < 0) return TradeSignal(
            SignalType.SELL, "主力大幅流出，卖出离场",
            "主力净流出${"%.1f%%".format(s.mainInflowPct)}，股价翻绿，建议卖出规避",
            0.0)
        // 5. 放量滞涨（量价背离）：大涨但量比 ≥2.5 且涨速趋缓 → 上方抛压显现，先高抛
        if (s.changePct >= 4.0 && s.volumeRatio >= 2.5 && s.speed < 0.3) return TradeSignal(
            SignalType.SELL, "放量滞涨，注意回落",
            "量比${"%.1f".format(s.volumeRatio)}但涨速趋缓，上方抛压显现，可先高抛部分",
            0.0)

        // 振幅门槛：振幅过窄，做T空间不足
        if (s.amplitude < MIN_SPACE) return null

        // ② 正T（低吸）
        // 6. 急跌企稳：日内最低跌 ≤-2.5% 后回升 ≥1.5%，且现价低于均价不足 1% → 正T买
        if (s.lowPct <= -2.5 && s.bounceFromLow >= 1.5 && s.vsAvgPct > -1.0) return TradeSignal(
            SignalType.POS_T, "急跌企稳，正T低吸机会",
            "盘中最低${"%.1f%%".format(s.lowPct)}后回升${"%.1f%%".format(s.bounceFromLow)}，企稳迹象，可低吸做正T，日内振幅空间约${"%.1f%%".format(s.amplitude)}",
            s.amplitude)
        // 7. 超跌资金回流：跌幅 ≤-3% 但主力净流入 >0 → 超跌反弹概率大，正T买
        if (s.changePct <= -3.0 && s.mainInflowPct > 0) return TradeSignal(
            SignalType.POS_T, "超跌资金回流，正T低吸",
            "股价跌${"%.1f%%".format(s.changePct)}但主力净流入${"%.1f%%".format(s.mainInflowPct)}，超跌反弹概率大，可低吸做正T",
            s.amplitude)
        // 8. 深探底强势收回：最低 ≤-3% 后 ≥2.5% 强势拉回 → V 型反转确认，正T买入
        if (s.lowPct <= -3.0 && s.bounceFromLow >= 2.5) return TradeSignal(
            SignalType.POS_T, "深V反转，正T买点",
            "深跌${"%.1f%%".format(s.lowPct)}后强势拉回${"%.1f%%".format(s.bounceFromLow)}，V型反转确认，正T买入",
            s.amplitude)

        // ③ 反T（高抛再回补）
        // 9. 冲高回落：日内冲高 3%-5% 后回撤 ≥1.5% → 短线转弱，高抛等回踩均价接回，反T高抛
        if (s.highPct >= 3.0 && s.highPct < 5.0 && s.drawdownFromHigh >= 1.5) return TradeSignal(
            SignalType.NEG_T, "冲高回落，反T高抛机会",
            "冲高${"%.1f%%".format(s.highPct)}后回落${"%.1f%%".format(s.drawdownFromHigh)}，可先高抛等回踩均价线接回，空间约${"%.1f%%".format(s.amplitude)}",
            s.amplitude)
        // 10. 拉高偏离均价（量价背离利空）：现价高于均价 ≥2% 且动能转负 → 冲高动能衰减，先高抛
        if (s.changePct >= 3.0 && s.vsAvgPct >= 2.0 && s.speed <= 0.0) return TradeSignal(
            SignalType.NEG_T, "偏离分时均价过大，反T高抛",
            "现价高于均价${"%.1f%%".format(s.vsAvgPct)}且涨速转负，冲高动能衰减，先高抛",
            s.vsAvgPct)

        // This is reached when the amplitude passes the gate but no POS_T or NEG_T rule matches.
        return null
    }
}
