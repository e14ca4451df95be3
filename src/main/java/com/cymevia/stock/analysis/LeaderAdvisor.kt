/*
 * Turns a stock's StockScore, limit-up pool status, consecutive limit-up days and sector percent
 * change into a LeaderScore with one advice string; build keeps no state and checks its rules top
 * to bottom, so the first match wins.
 */
package com.cymevia.stock.analysis

object LeaderAdvisor {
    /**
     * 根据评分等级、涨停状态、连板天数与板块强度生成操作建议。
     *
     * @param inZtPool 是否涨停
     * @param ztDays 连板天数
     * @param boardPct 板块涨跌%
     */
    fun build(
        code: String,
        name: String,
        score: StockScore,
        inZtPool: Boolean,
        ztDays: Int,
        boardPct: Double
    ): LeaderScore {
        // 建议规则：买入 + 低位涨停(ztDays<=2) + 板块强势(>=3%) → 可打板；
        // 买入且未涨停 → 回踩 5/10 日线分批低吸。
        val advice = when {
            // Order matters: a 买入 stock in the limit-up pool with ztDays of 3, or with boardPct
            // below 3.0, fails this branch and the next one, so it gets the else advice.
            score.level == "买入" && inZtPool && ztDays <= 2 && boardPct >= 3.0 ->
                "板块强势+低位涨停，可轻仓打板或竞价低吸，破板/跌破均价线止损"
            score.level == "买入" && !inZtPool ->
                "技术面与资金面共振，回踩 5/10 日线分批低吸，止损 -5%"
            score.level == "关注" && inZtPool ->
                "涨停中，若为放量实体板可小仓位试错，一字板/秒板不追"
            score.level == "关注" ->
                "等待放量突破或回踩企稳信号，站稳 20 日线再介入"
            score.level == "回避" ->
                "评分偏低，回避为主；若已持有，反弹减仓"
            else ->
                "观望，等待方向明确"
        }

        // Only score and level are taken from StockScore.
        return LeaderScore(
            code = code,
            name = name,
            score = score.score,
            level = score.level,
            advice = advice
        )
    }
}
