package com.cymevia.stock.data

// 板块成分股
data class BoardStock(
    val code: String,
    val name: String,
    val price: Double,
    val changePct: Double,
    val turnover: Double,        // 换手率
    val totalMv: Double,         // 总市值
    val mainInflow: Double,      // 主力净流入
)
