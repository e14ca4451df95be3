package com.cymevia.stock.data

// 跌停池单只
data class DtPoolItem(
    val code: String,
    val name: String,
    val market: Int,          // 市场代码
    val price: Double,
    val changePct: Double,
    val amount: Double,       // 成交额
    val ltsz: Double,         // 流通市值
    val turnover: Double,     // 换手率
    val sealFund: Double,     // 板上封单资金
    val days: Int,            // 连续跌停天数
    val industry: String,
)
