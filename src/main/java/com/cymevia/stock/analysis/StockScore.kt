package com.cymevia.stock.analysis

/**
 * 量化评分：综合评分、研判等级、命中的技术信号与研判结论。
 */
data class StockScore(
    val score: Int,            // 综合评分
    val level: String,         // 综合研判
    val signals: List<String>, // 命中的技术信号
    val reasons: List<String>, // 研判结论，首条作为建议句
)
