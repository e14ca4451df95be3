package com.cymevia.stock.analysis

import com.cymevia.stock.data.DtPoolItem

// ============================================================
//  跌停股池分析
// ============================================================
data class DtPoolAnalysis(
    val total: Int,
    val items: List<DtPoolItem>,
    val industries: List<Pair<String, Int>>,
    val warn: String
)
