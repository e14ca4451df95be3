package com.cymevia.stock.analysis

import com.cymevia.stock.data.ZtPoolItem

// 涨停池量化分析结果
data class ZtPoolAnalysis(
    val total: Int,
    val firstBoard: Int,                      // 首板数
    val ladder: List<LadderGroup>,            // 连板阶梯
    val maxDays: Int,                         // 最高板天数
    val hotIndustries: List<Pair<String, Int>>, // 热点行业及涨停数
    val strongSeal: List<ZtPoolItem>,         // 强势封板
    val weakSeal: List<ZtPoolItem>,           // 弱势板
    val riskWarn: List<String>,               // 风险提示
    val suggestion: String                    // 总操作建议
)
