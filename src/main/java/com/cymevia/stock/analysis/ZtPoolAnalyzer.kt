/*
 * Turns a day's limit-up pool and limit-down pool into summary records. analyzeZt groups limit-up
 * stocks by consecutive-board count into a ladder and counts industries. It also splits stocks
 * into strong and weak seals, then derives risk notes and one suggestion from those counts.
 * analyzeDt ranks limit-down industries and picks a warning by pool size.
 */
package com.cymevia.stock.analysis

import com.cymevia.stock.data.DtPoolItem
import com.cymevia.stock.data.ZtPoolItem

object ZtPoolAnalyzer {

    fun analyzeZt(items: List<ZtPoolItem>): ZtPoolAnalysis {
        // 按连板数分组
        val ladderMap = linkedMapOf<Int, MutableList<ZtPoolItem>>()
        items.forEach { item ->
            val days = if (item.days <= 0) 1 else item.days
            ladderMap.getOrPut(days) { mutableListOf() }.add(item)
        }

        // Groups run from the highest board count down, and stocks in each group run by sealRatio
        // descending; hotIndustries takes up to three distinct non-empty industries in item order.
        val ladder = ladderMap.entries
            .sortedByDescending { it.key }
            .map { (days, list) ->
                LadderGroup(
                    days = days,
                    count = list.size,
                    stocks = list.sortedByDescending { it.sealRatio },
                    hotIndustries = list.map { it.industry }.filter { it.isNotEmpty() }
                        .distinct().take(3).joinToString("、")
                )
            }

        val firstBoardCount = ladderMap[1]?.size ?: 0
        val maxContinuous = ladderMap.keys.maxOrNull() ?: 0

        // 主线行业（个数最多的行业）
        val industryCounts = items.map { it.industry }.filter { it.isNotEmpty() }
            .groupingBy { it }.eachCount()
            .entries.sortedByDescending { it.value }.take(8)
            .map { it.key to it.value }

        // 强势封板：封单多
        val strongSeal = items
            .filter { it.sealRatio >= 5.0 }
            .sortedByDescending { it.sealRatio }

        // 弱势封板：开板次数多或封单弱
        val weakSeal = items
            .filter { it.breakCount >= 2 || it.sealRatio in 0.0..1.0 }
            .sortedBy { it.sealRatio }

        // 市场风险提示
        val risk = mutableListOf<String>()
        // Each check appends on its own, so several notes can appear together; the zero and
        // above-40 first-board checks exclude each other.
        if (maxContinuous >= 4) risk += "出现 $maxContinuous 连板以上高位股，情绪亢奋期注意退潮风险"
        if (firstBoardCount == 0 && items.isNotEmpty()) risk += "无首板新增，情绪或已见顶，谨慎追高"
        if (firstBoardCount > 40) risk += "首板数量多($firstBoardCount)，情绪高涨但次日分化概率大"
        // A stock with two or more breaks is weak even at sealRatio 5 or more, so it can also be
        // in strongSeal. Example: 4 weak of 10 gives 0.4, which adds this note.
        if (items.isNotEmpty() && weakSeal.size.toDouble() / items.size > 0.3)
            risk += "炸板/弱封占比高，封板质量差，谨慎接力"

        // Only the first matching branch is used, so a 6-board high wins over 30 or more first
        // boards.
        val suggestion = when {
            items.isEmpty() -> "今日无涨停，市场情绪冰点，观望为主"
            maxContinuous >= 6 -> "高位龙头 $maxContinuous 连板，情绪周期处于高位，谨防断板退潮，只做低位补涨"
            firstBoardCount >= 30 -> "市场活跃，涨停家数 ${items.size}，可围绕热门题材首板/二板做接力，注意仓位"
            else -> "涨停 ${items.size} 家，情绪中性，关注龙头晋级与题材扩散"
        }

        return ZtPoolAnalysis(
            total = items.size,
            firstBoard = firstBoardCount,
            ladder = ladder,
            maxDays = maxContinuous,
            hotIndustries = industryCounts,
            strongSeal = strongSeal,
            weakSeal = weakSeal,
            riskWarn = risk,
            suggestion = suggestion
        )
    }

    fun analyzeDt(items: List<DtPoolItem>): DtPoolAnalysis {
        val industryCounts = items.map { it.industry }.filter { it.isNotEmpty() }
            .groupingBy { it }.eachCount()
            .entries.sortedByDescending { it.value }.take(5)
            .map { it.key to it.value }

        // Below 20 items, at most the two most frequent industries are named; if every industry is
        // empty, the parentheses stay empty.
        val warn = when {
            items.isEmpty() -> "今日无跌停，市场承接良好"
            items.size >= 20 -> "跌停家数较多(${items.size})，市场风险偏好低，注意防御"
            else -> "跌停 ${items.size} 家，需规避跌停潮板块（${industryCounts.take(2).joinToString("、") { it.first }}）及连续跌停个股"
        }

        return DtPoolAnalysis(
            total = items.size,
            items = items,
            industries = industryCounts,
            warn = warn
        )
    }
}
