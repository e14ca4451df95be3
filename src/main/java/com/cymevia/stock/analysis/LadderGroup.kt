package com.cymevia.stock.analysis

import com.cymevia.stock.data.ZtPoolItem

/**
 * 连板天梯分组：按连板天数分层。
 */
data class LadderGroup(
    val days: Int,
    val count: Int,
    val stocks: List<ZtPoolItem>,
    val hotIndustries: String
)
