package com.cymevia.stock.analysis

import com.cymevia.stock.data.BoardInfo

// ============================================================
//  板块分析
// ============================================================
data class BoardAnalysis(
    val board: BoardInfo,
    val heat: Int,            // 1-5 热度星级
    val leaderDesc: String,   // 领涨股说明
    val risk: String?,        // 风险点
    val suggestion: String,   // 操作建议
)
