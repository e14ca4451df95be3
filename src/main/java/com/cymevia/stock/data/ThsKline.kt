package com.cymevia.stock.data

/** 同花顺K线。 */
data class ThsKline(
    val time: String,
    val open: Double,
    val close: Double,
    val high: Double,
    val low: Double,
    val volume: Long,
)
