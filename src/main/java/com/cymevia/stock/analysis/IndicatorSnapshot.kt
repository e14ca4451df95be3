package com.cymevia.stock.analysis

// ============================================================
//  本地分析数据模型
// ============================================================

/** 技术指标快照 */
data class IndicatorSnapshot(
    val ma5: Double, val ma10: Double, val ma20: Double, val ma60: Double,
    val macdDif: Double, val macdDea: Double, val macdHist: Double,
    val kdjK: Double, val kdjD: Double, val kdjJ: Double,
    val rsi6: Double, val rsi12: Double, val rsi24: Double,
    val bollMid: Double, val bollUp: Double, val bollDown: Double,
    val volMa5: Double, val volRatio: Double,
    val high20: Double, val low20: Double,
)
