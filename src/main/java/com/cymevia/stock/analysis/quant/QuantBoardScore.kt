/*
 * Pairs a board with its integer score, level label and suggestion text.
 */
package com.cymevia.stock.analysis.quant

import com.cymevia.stock.data.BoardInfo

data class QuantBoardScore(
    val board: BoardInfo,
    val score: Int,
    val level: String, // 强势 / 关注 / 中性 / 弱势
    val suggestion: String
)
