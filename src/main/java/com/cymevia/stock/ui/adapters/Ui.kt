/*
 * Holds the shared colours and the sign-based colour and text rules used by the adapters.
 */
package com.cymevia.stock.ui.adapters

import android.graphics.Color

/** 统一配色规则（A 股习惯：红涨绿跌灰持平） */
object Ui {
    val up = Color.parseColor("#E63B3B")     // 红：涨
    val down = Color.parseColor("#1A9C5C")   // 绿：跌
    val flat = Color.parseColor("#8A8F99")   // 灰：持平
    val gold = Color.parseColor("#C9A227")   // 金
    val blue = Color.parseColor("#2E6BE6")

    /**
     * Zero maps to flat, and so does NaN, because both comparisons are false for NaN.
     */
    fun pctColor(v: Double): Int = when {
        v > 0 -> up
        v < 0 -> down
        else -> flat
    }
    /**
     * For example, 1.234 gives "+1.23%" and 0.0 gives "+0.00%".
     */
    fun pctText(v: Double): String = String.format("%+.2f%%", v)
}
