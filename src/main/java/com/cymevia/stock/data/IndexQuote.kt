package com.cymevia.stock.data

/** 大盘指数:当前价 / 涨跌幅 / 涨跌'点数'(非市值) */
data class IndexQuote(
    val code: String,
    val name: String,
    val price: Double, // 当前点数
    val changePct: Double, // 涨跌幅 %
    val change: Double, // 涨跌点数
)
