/*
 * Holds one stock row from the ztPool result, plus two values derived for display.
 */
package com.cymevia.stock.data

data class ZtPoolItem(
    val code: String,
    val name: String,
    val market: Int,
    val price: Double,
    val changePct: Double,
    val amount: Double,
    val ltsz: Double,
    val turnover: Double,
    val breakCount: Int,
    val firstSealTime: Int,
    val lastSealTime: Int,
    val sealFund: Double,
    val days: Int,
    val industry: String,
) {
    /**
     * Seal fund as a percent of ltsz: 5e7 over 1e9 gives 5.0. It is zero when ltsz isn't positive.
     */
    val sealRatio: Double get() = if (ltsz > 0.0) 100.0 * (sealFund / ltsz) else 0.0

    // firstSealTime 为 HHmmss 形式的整数
    fun sealTimeText(): String =
        "%02d:%02d".format(firstSealTime / 10000, firstSealTime % 10000 / 100)
}
