/*
 * Creates the two channels the monitor uses and posts alert and report notifications that open
 * MainActivity when tapped. The channel ids come from HoldMonitorService's constants. On Android 8
 * and later a notification is only shown on a channel that already exists, so ensureChannels has
 * to run before anything is posted. Each notification is posted under the caller's tag with a
 * fixed id, so a repeat with the same tag replaces the earlier one.
 */
package com.cymevia.stock.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.cymevia.stock.R
import com.cymevia.stock.ui.MainActivity

/** 通知渠道创建 + 发送 */
object NotificationHelper {

    /** 交易提醒为闹钟式：IMPORTANCE_HIGH + 震动 */
    fun ensureChannels(context: Context) {
        // Creating a channel that already exists only updates its name and description, so this
        // can be called on every launch.
        val nm = context.getSystemService(NotificationManager::class.java)
        // 1) 前台服务常驻：极简、不打扰（无声音）
        nm.createNotificationChannel(
            NotificationChannel(HoldMonitorService.CHANNEL_ID, "持仓监控", NotificationManager.IMPORTANCE_LOW)
                .apply { description = "持仓监控前台服务常驻通知"; setSound(null, null) }
        )
        // 2) 交易提醒（卖出/做T机会）：闹钟式——高优先级+震动
        val pattern = longArrayOf(0, 800, 400, 800, 400, 1600)  // 震动节奏
        // Vibration starts at once, then alternates on and off in ms: 800 on, 400 off, 800 on, 400
        // off, 1600 on.
        val alert = NotificationChannel(
            HoldMonitorService.CHANNEL_ALERT, "交易提醒", NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "卖出/做T机会提醒（闹铃式）"
            enableVibration(true)
            vibrationPattern = pattern
            setBypassDnd(true)   // 允许在免打扰模式下仍提醒
        }
        // Importance, vibration and DND settings are fixed once the channel exists; changing them
        // here does not alter an already created channel.
        nm.createNotificationChannel(alert)
    }

    fun notifyAlert(context: Context, title: String, body: String, tag: String) {
        // Request code 1 keeps this PendingIntent distinct from the code-0 ones used by the
        // ongoing and report notifications.
        val pi = PendingIntent.getActivity(
            context, 1, Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val n = NotificationCompat.Builder(context, HoldMonitorService.CHANNEL_ALERT)
            .setSmallIcon(R.drawable.ic_home)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(pi)
            .setPriority(NotificationCompat.PRIORITY_MAX)          // 闹钟级（浮窗+heads-up）
            .setAutoCancel(true)
            .build()
        // Tag plus id 1 identifies an alert; reports use id 0, so an alert and a report with the
        // same tag do not replace each other.
        context.getSystemService(NotificationManager::class.java).notify(tag, 1, n)
    }

    fun notifyReport(context: Context, title: String, content: String, tag: String) {
        val pi = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val n = NotificationCompat.Builder(context, "guxi_report")
            .setSmallIcon(R.drawable.ic_home)
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setContentIntent(pi)
            .setAutoCancel(true)
            .build()
        context.getSystemService(NotificationManager::class.java).notify(tag, 0, n)
    }
}
