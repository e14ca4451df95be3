package com.cymevia.stock.analysis.quant

/** 单只股票命中某一策略：评分/强弱来自 StockScorer，stopLoss 为止损参考价 */
data class StrategyHit(
    val code: String,
    val name: String,
    val price: Double,
    val changePct: Double,
    val score: Int,
    val level: String,
    val reason: String,
    val stopLoss: Double
)
