package com.cymevia.stock.analysis

/** 单股复盘 */
data class StockReview(
    val score: StockScore,
    val overview: List<ReportLine>,
    val indicators: List<ReportLine>,
    val signals: List<ReportLine>,
    val advice: ReportLine,
)
