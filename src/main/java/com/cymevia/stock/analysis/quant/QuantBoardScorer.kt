/*
 * Scores one board 0–100 by adding five banded parts (change, inflow ratio, up share, turnover,
 * leader change), then maps the score to one of four levels and a fixed suggestion.
 */
package com.cymevia.stock.analysis.quant

import com.cymevia.stock.data.BoardInfo

/**
 * 量化板块评分 0~100。
 * 维度：涨幅动能(30) + 主力净流入强度(25) + 赚钱效应(20) + 换手/人气(15) + 龙头带动(10)
 */
object QuantBoardScorer {
    fun score(b: BoardInfo): QuantBoardScore {
        var s = 0.0
        // 1) 涨幅 0~30
        s += when {
            b.changePct >= 6 -> 30
            b.changePct >= 4 -> 25
            b.changePct >= 2 -> 20
            b.changePct >= 0.5 -> 14
            b.changePct >= -1 -> 6
            b.changePct >= -3 -> 2
            else -> 0
        }.toDouble()
        // 2) 主力净流入强度 0~25（占板块总市值比）
        val inflowRatio = if (b.totalMv > 0) (b.mainInflow / b.totalMv) * 100 else 0.0
        // Inflow is taken as a percent of total market value: inflow 5 on 1000 gives 0.5, scoring
        // 20; a non-positive total scores 8.
        s += when {
            inflowRatio >= 1.0 -> 25
            inflowRatio >= 0.5 -> 20
            inflowRatio >= 0.2 -> 15
            inflowRatio >= 0.0 -> 8
            inflowRatio >= -0.3 -> 3
            else -> 0
        }.toDouble()
        // 3) 赚钱效应 0~20（上涨占比）
        val total = b.upCount + b.downCount
        // With no up or down counts this part adds nothing; 30 up of 40 adds 15.
        if (total > 0) {
            val up = b.upCount.toDouble() / total
            s += (up * 20).coerceIn(0.0, 20.0)
        }
        // 4) 换手/人气 0~15（取中等偏高为优）
        s += when {
            // The ranges overlap, so the first match wins: turnover 4 misses 5..12 and takes 12.
            b.turnover in 5.0..12.0 -> 15
            b.turnover in 3.0..15.0 -> 12
            b.turnover in 1.5..20.0 -> 7
            else -> 2
        }.toDouble()
        // 5) 龙头带动 0~10
        s += when {
            b.leaderPct >= 9 -> 10
            b.leaderPct >= 5 -> 7
            b.leaderPct >= 2 -> 4
            else -> 1
        }.toDouble()

        // Truncation drops fractions: 69.9 becomes 69, level 关注; the parts sum to at most 100.
        val score = s.toInt().coerceIn(0, 100)
        val level = when {
            score >= 70 -> "强势"
            score >= 55 -> "关注"
            score >= 40 -> "中性"
            else -> "弱势"
        }
        val sug = when (level) {
            "强势" -> "板块动量与资金共振，关注龙头与补涨股，回踩低吸"
            "关注" -> "板块活跃度提升，精选资金净流入个股，轻仓试错"
            "中性" -> "方向未明，等待放量信号，暂不参与"
            else -> "弱势板块，资金流出，规避为主"
        }
        return QuantBoardScore(b, score, level, sug)
    }
}
