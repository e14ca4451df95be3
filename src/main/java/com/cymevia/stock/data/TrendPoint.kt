package com.cymevia.stock.data

/** 分时数据点 */
data class TrendPoint(
    val time: String,
    val open: Double,
    val price: Double,
    val high: Double,
    val low: Double,
    val volume: Long,
    val amount: Double,
    val avg: Double,
)
