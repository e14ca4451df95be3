/*
 * Sets two daily repeating wake-up alarms, 08:10 with pre=true and 15:10 with pre=false, each
 * broadcasting to ReportAlarmReceiver; scheduleOne computes each first trigger time and builds its
 * PendingIntent.
 */
package com.cymevia.stock.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import java.util.Calendar

/**
 * 调度盘前/盘后日报的定时任务。
 * 用 AlarmManager 设置 inexact 重复闹钟，系统可能会延迟。
 */
object ReportScheduler {

    /**
     * Distinct request codes keep the two PendingIntents separate, so rescheduling one slot
     * replaces only its own earlier alarm.
     */
    private const val REQ_PRE  = 1001
    private const val REQ_POST = 1002

    fun schedule(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        scheduleOne(context, am, REQ_PRE,  hour = 8,  minute = 10, pre = true)
        scheduleOne(context, am, REQ_POST, hour = 15, minute = 10, pre = false)
    }

    private fun scheduleOne(context: Context, am: AlarmManager, req: Int,
                            hour: Int, minute: Int, pre: Boolean) {
        val cal = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // 如果今天时间已过，从明天开始
            if (timeInMillis <= System.currentTimeMillis()) {
                add(Calendar.DAY_OF_YEAR, 1)
            }
            // 跳过周末
            while (get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ||
                   get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                // Example: on Friday at 16:00, 15:10 has already passed, so the date first moves
                // to Saturday, then this loop moves it on to Monday 15:10.
                add(Calendar.DAY_OF_YEAR, 1)
            }
        }
        // FLAG_UPDATE_CURRENT refreshes the pre extra on an existing matching PendingIntent.
        val pi = PendingIntent.getBroadcast(
            context, req,
            Intent(context, ReportAlarmReceiver::class.java).putExtra("pre", pre),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // inexact：省电，允许系统延迟
        am.setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            cal.timeInMillis,
            AlarmManager.INTERVAL_DAY,
            pi
        )
    }
}
