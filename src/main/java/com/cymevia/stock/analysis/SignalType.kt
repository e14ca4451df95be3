package com.cymevia.stock.analysis

/** 信号类型 */
enum class SignalType { SELL, POS_T, NEG_T }
