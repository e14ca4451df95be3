/*
 * Holds one stock's intraday position as an immutable value: its Quote plus percentages derived
 * from it. changePct and price read straight from quote, so they cannot drift from it.
 */
package com.cymevia.stock.analysis

import com.cymevia.stock.data.Quote

/**
 * 盘中个股状态：均价关系、日内位置、振幅、涨跌速度、量比、主力净流。
 */
data class IntradayState(
    val quote: Quote,
    val avgPrice: Double,        // 均价
    val dayHigh: Double,
    val dayLow: Double,
    val amplitude: Double,       // 日振幅 %
    val highPct: Double,         // 当前价距日最高 %
    val lowPct: Double,          // 当前价距日最低 %
    val drawdownFromHigh: Double,// 自日高回撤 %
    val bounceFromLow: Double,   // 自日低反弹 %
    val vsAvgPct: Double,        // 价相对均价 %
    val speed: Double,           // 涨跌速度 %
    val volumeRatio: Double,     // 量比
    val mainInflowPct: Double    // 主力净流入占比 %
) {
    val changePct: Double get() = quote.changePct
    val price: Double get() = quote.price
}
