package com.cymevia.stock.data

// 板块信息
data class BoardInfo(
    val code: String,
    val name: String,
    val price: Double,
    val changePct: Double,
    val turnover: Double,
    val totalMv: Double,
    val mainInflow: Double,
    val upCount: Int,
    val downCount: Int,
    val leaderName: String,
    val leaderCode: String,
    val leaderPct: Double,
    val kind: String,
)
