/*
 * Turns one MarketDataBundle into an ordered list of titled report sections for a pre-market
 * briefing. The index, hot-board and fixed checklist sections are always added; breadth, leader
 * advice, limit-up, falling-board and limit-down sections only when their data is present. Board
 * and limit-pool figures come from BoardAnalyzer and ZtPoolAnalyzer.
 */
package com.cymevia.stock.analysis

/** 盘前报告生成 */
object PreMarketReport {

    fun build(d: MarketDataBundle): List<ReportSection> {
        val secs = mutableListOf<ReportSection>()

        // 1. 大盘环境
        val idxLines = d.indices.map {
            // A change of exactly 0 is tagged as a rise.
            ReportLine(
                "${it.name} ${"%.2f".format(it.price)}  ${"%+.2f%%".format(it.changePct)}",
                if (it.changePct >= 0) "涨" else "跌"
            )
        }
        secs += ReportSection("大盘环境（最新）", idxLines)
        // Skipped when breadth is null or both counts are zero, so the ratio never divides by
        // zero.
        d.breadth?.let { b ->
            if (b.upCount + b.downCount > 0) {
                // E.g. 300 up and 200 down gives 0.6, not above 0.6, so the tone is a split
                // market.
                val ratio = b.upCount.toDouble() / (b.upCount + b.downCount)
                val tone = when {
                    ratio > 0.6 -> "市场普涨，赚钱效应强"
                    ratio < 0.4 -> "市场普跌，亏钱效应明显，控制仓位"
                    else -> "市场分化，结构性行情"
                }
                secs += ReportSection("涨跌家数", listOf(
                    ReportLine("上涨 ${b.upCount} 家 / 下跌 ${b.downCount} 家 —— $tone")))
            }
        }

        // 2. 热门板块领涨
        val boardReports = d.hotBoards.take(8).map { BoardAnalyzer.analyze(it) }
        // Added even with no hot boards (titled Top 0); risk lines follow all board lines rather
        // than sitting beside their board. Inflow prints in units of ten thousand: 1,250,000
        // becomes +125万.
        secs += ReportSection("热门板块领涨（Top ${boardReports.size}）",
            boardReports.map {
                ReportLine("${it.board.name}  ${"%+.2f%%".format(it.board.changePct)}  " +
                    "资金${"%+.0f万".format(it.board.mainInflow / 10000.0)} ｜${it.leaderDesc}") } +
            boardReports.mapNotNull { br ->
                br.risk?.let { ReportLine("⚠ $it", "风险") } }
        )

        // 3. 龙头个股操作建议
        if (d.leaderScores.isNotEmpty()) {
            secs += ReportSection("龙头个股操作建议", d.leaderScores.map {
                ReportLine("${it.name}(${it.code})  ${it.level} ${it.score}分 ｜${it.advice}", it.level)
            })
        }

        // 4. 涨停梯队观察
        if (d.zt.isNotEmpty()) {
            // Lists at most five ladder tiers and four stocks each, then risk warnings and one
            // strategy line.
            val r = ZtPoolAnalyzer.analyzeZt(d.zt)
            secs += ReportSection("涨停梯队观察（${d.ztDate}，共 ${r.total} 家）",
                r.ladder.take(5).map { g ->
                    ReportLine("${g.days} 板 × ${g.count} 家：" +
                        g.stocks.take(4).joinToString("、") { "${it.name}(${it.days}板)" } +
                        if (g.hotIndustries.isNotEmpty()) "  【${g.hotIndustries}】" else "") } +
                r.riskWarn.map { ReportLine("⚠ $it", "风险") } +
                ReportLine("策略：${r.suggestion}", "建议"))
        }

        // 5. 跌幅板块分析
        if (d.fallBoards.isNotEmpty()) {
            secs += ReportSection("跌幅板块分析（Top ${d.fallBoards.size}）",
                d.fallBoards.map {
                    // A board with no risk text falls back to a weak-board label.
                    val r = BoardAnalyzer.analyze(it)
                    ReportLine("${it.name}  ${"%.2f%%".format(it.changePct)}  " +
                        "资金${"%+.0f万".format(it.mainInflow / 10000.0)} ｜${r.risk ?: "弱势板块"}｜${r.suggestion}")
                })
        }

        // 6. 跌停观察
        if (d.dt.isNotEmpty()) {
            val r = ZtPoolAnalyzer.analyzeDt(d.dt)
            // At most ten items, then one risk line from the analysis.
            secs += ReportSection("跌停观察", r.items.take(10).map {
                ReportLine("${it.name}(${it.code})  ${"%.2f%%".format(it.changePct)}  " +
                    "封单${"%.0f万".format(it.sealFund / 10000.0)}  【${it.industry}】")
            } + ReportLine(r.warn, "风险"))
        }

        // 7. 盘前要点
        secs += ReportSection("盘前要点", listOf(
            ReportLine("① 集合竞价（9:15-9:25）观察热门板块龙头竞价强度，高开>5%谨慎追入", "建议"),
            ReportLine("② 优先关注资金净流入且未过热的低位板块，回避高位连板接力", "建议"),
            ReportLine("③ 仓位建议：震荡市 3-5 成，强势市 5-7 成，弱势市不超 3 成", "建议"),
            ReportLine("④ 设置止损：买入标的跌破 5 日线或成本 -5% 严格执行", "建议"),
        ))
        return secs
    }
}
