package com.cymevia.stock.util

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime

/**
 * 交易时间判断工具
 */
object TimeUtil {
    /**
     * Only Saturday and Sunday return false.
     */
    fun isTradingDay(): Boolean {
        val today = LocalDate.now().dayOfWeek
        return today != DayOfWeek.SATURDAY && today != DayOfWeek.SUNDAY
    }

    fun isTradingTime(): Boolean {
        if (!isTradingDay()) return false
        val now = LocalTime.now()
        // Both windows include their bounds, so 11:30 and 15:00 count as trading time and 12:00
        // does not.
        return (now >= LocalTime.of(9, 15) && now <= LocalTime.of(11, 30)) ||
               (now >= LocalTime.of(13, 0) && now <= LocalTime.of(15, 0))
    }

    fun isPreMarket(): Boolean {
        return isTradingDay() && LocalTime.now() < LocalTime.of(9, 15)
    }

    fun isAfterMarket(): Boolean {
        return isTradingDay() && LocalTime.now() > LocalTime.of(15, 0)
    }

    fun today(): String = LocalDate.now().toString()

    /** 行情数据所属交易日：盘前取前一交易日（周一取上周五），否则当日 */
    fun dataDate(): LocalDate = LocalDate.now().let {
        // Monday 08:00 steps back 3 days to Friday, and Tuesday 08:00 gives Monday. From 09:15 on,
        // or on a weekend, today's date is returned.
        if (isPreMarket()) it.minusDays(if (it.dayOfWeek == DayOfWeek.MONDAY) 3 else 1) else it
    }
}
