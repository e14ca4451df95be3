package com.cymevia.stock.data

/** 涨家/跌家/平家及涨停/跌停家数 */
data class MarketBreadth(
    val upCount: Int,
    val downCount: Int,
    val flatCount: Int,
    val limitUpCount: Int,
    val limitDownCount: Int
)
