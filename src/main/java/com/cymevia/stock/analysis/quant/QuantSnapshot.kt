package com.cymevia.stock.analysis.quant

/**
 * 单只股票的量化特征快照
 */
data class QuantSnapshot(
    val atr: Double,          // 真实波幅
    val atrPct: Double,       // ATR/收盘 (%)
    val adx: Double,          // 趋势强度
    val cci: Double,          // 商品通道
    val roc: Double,          // 变动率
    val bias6: Double,         // 6日乖离率 (%)
    val bias12: Double,        // 12日乖离率 (%)
    val wpr: Double,          // 威廉指标
    val vr: Double,           // 量比
    val obvSlope: Double,     // OBV 斜率
    val volatility20: Double, // 20日波动率 (%)
    val bollWidth: Double,    // 布林带宽度 (%)
    val maAlign: Int,         // 均线排列
    val macdGolden: Boolean,  // MACD 最新金叉
    val macdAboveZero: Boolean,// MACD 在零轴上
    val kdjGoldenLow: Boolean, // KDJ 低位金叉
    val near20High: Double,    // 距20日高点 (%)
    val highNew20: Boolean     // 创20日新高
)
