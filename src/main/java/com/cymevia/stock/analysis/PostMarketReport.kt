/*
 * Builds a post-market review as an ordered list of titled sections, each holding text lines that
 * may carry a tag such as 涨, 跌, 风险, 建议 or a score level. build reads one MarketDataBundle and
 * formats its data into lines. Hot and falling boards go through BoardAnalyzer, and the limit-up
 * and limit-down pools go through ZtPoolAnalyzer. The breadth, falling-board, limit-up, limit-down
 * and watch-list sections appear only when their input is present and non-empty. The index,
 * hot-board and outlook sections are always added, and nothing is kept between calls.
 */
package com.cymevia.stock.analysis

/**
 * 盘后复盘报告
 * 模块：大盘 / 市场情绪 / 热门板块（含风险）/ 跌幅榜板块 / 涨停复盘（含梯队+风险提示）/ 跌停复盘 / 自选股 / 次日展望
 */
object PostMarketReport {

    /**
     * Sections come out in the order they are appended below. watchScores defaults to the bundle's
     * leader scores, but a caller can pass any list to drive the watch-list section.
     */
    fun build(d: MarketDataBundle, watchScores: List<LeaderScore> = d.leaderScores): List<ReportSection> {
        val sections = mutableListOf<ReportSection>()

        // ── 1. 大盘复盘
        sections += ReportSection("大盘复盘", d.indices.map { q ->
            ReportLine("${q.name} ${"%.2f".format(q.price)}  ${"%+.2f%%".format(q.changePct)}  ${"%+.2f".format(q.change)}",
                if (q.changePct >= 0) "涨" else "跌")
        })
        // The mood section is skipped when breadth is null or no stocks moved, which also prevents
        // dividing by zero.
        d.breadth?.let { b ->
            if (b.upCount + b.downCount > 0) {
                val ratio = b.upCount.toDouble() / (b.upCount + b.downCount)
                // For example, 70 up and 30 down gives 0.7, which reads as warm. A ratio of
                // exactly 0.6 or 0.4 counts as balanced.
                val mood = when { ratio > 0.6 -> "赚钱效应强，情绪偏暖"; ratio < 0.4 -> "亏钱效应明显，情绪偏冷"; else -> "多空均衡" }
                sections += ReportSection("市场情绪", listOf(ReportLine("上涨 ${b.upCount} / 下跌 ${b.downCount} —— $mood")))
            }
        }

        // ── 2. 热门板块复盘（含风险提示）
        val hotAnalyses = d.hotBoards.take(10).map { BoardAnalyzer.analyze(it) }
        val hotLines = hotAnalyses.map { a ->
            ReportLine("${a.board.name}  ${"%+.2f%%".format(a.board.changePct)}  资金${"%+.0f万".format(a.board.mainInflow / 10000.0)} ｜${a.leaderDesc}")
        }
        // Only boards whose analysis returns a non-null risk add a warning, and these warnings
        // follow all ten board lines.
        val warnLines = hotAnalyses.mapNotNull { a ->
            a.risk?.let { ReportLine("⚠ $it", "风险") }
        }
        sections += ReportSection("热门板块复盘", hotLines + warnLines)

        // ── 2b. 跌幅榜板块分析
        if (d.fallBoards.isNotEmpty()) {
            sections += ReportSection("跌幅榜板块分析", d.fallBoards.map { b ->
                val a = BoardAnalyzer.analyze(b)
                // Every falling board is analysed, with no cap. Inflow is divided by 10,000 and
                // rounded, so 12,340,000 prints as +1234万. A null risk shows as 弱势.
                ReportLine("${b.name}  ${"%.2f%%".format(b.changePct)}  资金${"%+.0f万".format(b.mainInflow / 10000.0)} ｜${a.risk ?: "弱势"} ｜${a.suggestion}")
            })
        }

        // ── 3. 涨停复盘（含梯队 + 风险提示）
        if (d.zt.isNotEmpty()) {
            val zr = ZtPoolAnalyzer.analyzeZt(d.zt)

            sections += ReportSection("涨停复盘（共 ${zr.total} 家）", buildList {
                add(ReportLine("首板 ${zr.firstBoard} 家，最高 ${zr.maxDays} 连板；${zr.suggestion}", "建议"))
                zr.hotIndustries.forEach { (ind, cnt) -> add(ReportLine("题材热度：$ind 涨停 $cnt 家")) }
                zr.ladder.take(4).forEach { g -> add(ReportLine("${g.days} 板梯队（${g.count} 家）：${g.stocks.take(6).joinToString("、") { it.name }}")) }
                zr.riskWarn.forEach { add(ReportLine("⚠ $it", "风险")) }
            })

            // 强封单个股
            if (zr.strongSeal.isNotEmpty()) {
                // At most eight strong-seal stocks are listed, in the order the analyzer returns
                // them.
                sections += ReportSection("强封单个股（封单/流通市值>5%）", zr.strongSeal.take(8).map { z ->
                    ReportLine("${z.name}(${z.code})  ${"%.2f%%".format(z.sealRatio)}  封单${"%.0f万".format(z.sealFund / 10000.0)}  【${z.industry}】")
                })
            }
            if (zr.weakSeal.isNotEmpty()) {
                sections += ReportSection("弱封/炸板个股（谨慎）", zr.weakSeal.take(8).map { z ->
                    ReportLine("${z.name}(${z.code})  炸板${z.breakCount}次  封单比${"%.2f%%".format(z.sealRatio)}  【${z.industry}】", "风险")
                })
            }
        }

        // ── 4. 跌停复盘
        if (d.dt.isNotEmpty()) {
            val dr = ZtPoolAnalyzer.analyzeDt(d.dt)
            sections += ReportSection("跌停复盘（共 ${dr.total} 家）", buildList {
                dr.items.take(12).forEach { z ->
                    add(ReportLine("${z.name}(${z.code})  ${"%.2f%%".format(z.changePct)}  封单${"%.0f万".format(z.sealFund / 10000.0)}  【${z.industry}】"))
                }
                // The warning line is always added after at most twelve stocks, so the total in
                // the title can exceed the lines shown.
                add(ReportLine(dr.warn, "风险"))
            })
        }

        // ── 5. 自选股复盘
        if (watchScores.isNotEmpty()) {
            // The score level is used both in the text and as the line's tag.
            sections += ReportSection("自选股复盘", watchScores.map { s ->
                ReportLine("${s.name}(${s.code})  ${s.level} ${s.score}分 ｜${s.advice}", s.level)
            })
        }

        // ── 6. 次日展望
        val topHot = d.hotBoards.take(3).joinToString("、") { it.name }
        // This section is always built, using the first three hot boards and the first two falling
        // boards.
        sections += ReportSection("次日展望", listOf(
            ReportLine("强势方向：${topHot}，观察能否延续；", "建议"),
            ReportLine("风险方向：今日跌幅榜板块（${d.fallBoards.take(2).joinToString("、") { it.name }}）若无资金回流，继续规避", "建议"),
            ReportLine("重点信号：明日竞价涨停家数与首板溢价，判断情绪周期位置", "建议")
        ))

        return sections
    }
}
