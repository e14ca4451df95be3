package com.cymevia.stock.analysis

/** 买卖时机信号 */
data class TradeSignal(
    val type: SignalType,
    val title: String,
    val detail: String,
    val spacePct: Double
)
