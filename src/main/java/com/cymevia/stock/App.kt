/*
 * Startup initialises the API client, registers the report notification channel, lets
 * NotificationHelper ensure its channels, and schedules recurring reports through ReportScheduler.
 * It also supplies a default WorkManager configuration for on-demand start.
 */
package com.cymevia.stock

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.work.Configuration
import com.cymevia.stock.data.ApiClient
import com.cymevia.stock.service.NotificationHelper
import com.cymevia.stock.service.ReportScheduler

class App : Application(), Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        ApiClient.init(this)
        createNotificationChannel()
        // 建通道 + 调度定时报告
        NotificationHelper.ensureChannels(this)
        ReportScheduler.schedule(this)
    }

    private fun createNotificationChannel() {
        val ch = NotificationChannel(
            "guxi_report",
            "股析报告",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply { description = "盘前盘后分析报告提醒" }
        // Android treats re-creating an existing channel id as an update of its name and
        // description, so running this on every launch does not duplicate the channel.
        getSystemService(NotificationManager::class.java).createNotificationChannel(ch)
    }

    /** Lets WorkManager start on first use where the startup provider does not run. */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
