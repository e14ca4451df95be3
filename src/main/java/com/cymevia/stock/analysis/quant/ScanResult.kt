package com.cymevia.stock.analysis.quant

/** 扫描结果：strategyId -> 按评分排序的命中列表，以及多因子共振列表 */
data class ScanResult(
    val byStrategy: Map<String, List<StrategyHit>>,
    val multiFactor: List<MultiHit>
)
