package com.cymevia.stock.data

/** K 线一根 */
data class KlineBar(
    val date: String,
    val open: Double,
    val close: Double,
    val high: Double,
    val low: Double,
    val volume: Long,
    val amount: Double,
    val amplitude: Double,
    val changePct: Double,
    val change: Double,
    val turnover: Double, // 换手率 %
)
