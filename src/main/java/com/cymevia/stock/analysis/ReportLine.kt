/*
 * A report line: text plus an optional category or rating tag.
 */
package com.cymevia.stock.analysis

data class ReportLine(
    val text: String,
    val tag: String? = null,   // 如 "风险"|"涨"|"跌"|"建议"，或评级
)
