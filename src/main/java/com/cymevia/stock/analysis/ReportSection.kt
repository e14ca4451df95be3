package com.cymevia.stock.analysis

/** 一段报告（标题 + 若干行） */
data class ReportSection(val title: String, val lines: List<ReportLine>)
