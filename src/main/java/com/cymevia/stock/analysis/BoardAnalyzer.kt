/*
 * Maps one board's quote into a BoardAnalysis: changePct bands set heat and suggestion, and
 * turnover and main inflow also feed the risk note.
 */
package com.cymevia.stock.analysis

import com.cymevia.stock.data.BoardInfo

object BoardAnalyzer {
    fun analyze(board: BoardInfo): BoardAnalysis {
        val pct = board.changePct
        // Lower bounds are checked from the top, so 3.5% gives 4 and any negative change gives 1.
        val heat = when {
            pct >= 5.0 -> 5
            pct >= 3.0 -> 4
            pct >= 1.0 -> 3
            pct >= 0.0 -> 2
            else -> 1
        }

        // The first match wins: a 7% rise with turnover under 10 gets the 4% warning, and the
        // outflow check applies only below 4%.
        val risk = when {
            pct >= 6.0 && board.turnover >= 10.0 -> "板块单日涨幅过大且换手活跃，短线过热，谨防高位分歧"
            pct >= 4.0 -> "板块涨幅较大，追高需注意回落风险"
            board.mainInflow < 0.0 && pct > 0.0 -> "板块上涨但主力资金净流出，量价背离，持续性存疑"
            pct < -3.0 -> "板块走弱明显，资金离场，短期规避"
            else -> null
        }

        val leaderDesc = if (board.leaderCode.isNotEmpty()) {
            "领涨股 ${board.leaderName}(${board.leaderCode}) 涨 ${"%.1f%%".format(board.leaderPct)}；" +
                "板块上涨 ${board.upCount} 家 / 下跌 ${board.downCount} 家"
        } else "暂无领涨数据"

        val suggestion = when {
            pct >= 5.0 -> "强势板块：龙头股若为低位首板可轻仓跟随，高位连板谨慎接力；分歧回踩不破5日线可关注"
            pct >= 2.0 -> "活跃板块：关注板块内资金净流入的补涨龙头，回踩低吸优于追涨"
            // 2.0 is taken above, so this covers -2.0 to just under 2.0; -2.5 falls to weak.
            pct in -2.0..2.0 -> "中性板块：等待明确方向，关注龙头能否带动板块放量"
            else -> "弱势板块：规避为主，观察跌幅榜板块资金是否回流"
        }

        return BoardAnalysis(board, heat, leaderDesc, risk, suggestion)
    }
}
