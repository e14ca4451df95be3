/*
 * Drives HoldMonitorService and the scheduled report alarms under Robolectric against a local
 * MarketStub server, whose base URL replaces ApiClient's before each test. Each case shifts the
 * default time zone with zoneAt and inZone so that the current instant reads as a chosen local
 * time. It then pumps the main looper with until while background work runs. Notifications are
 * found through the shadow NotificationManager by tag and id, and their title and text are read
 * from the extras. A case whose local time is out of reach is skipped through assumeTrue rather
 * than failed.
 */
package com.cymevia.stock

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cymevia.stock.data.ApiClient
import com.cymevia.stock.service.HoldMonitorService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.MarketStub

/** The holdings monitor service and the scheduled reports, data from the market stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private lateinit var stub: MarketStub
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val notes get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * The stub starts first so that stub.baseUrl exists when the override is set; every fetch in
     * the test then goes to the stub.
     */
    @Before fun startStub() { stub = MarketStub.start(); ApiClient.setBaseOverride(stub.baseUrl) }
    @After fun stopStub() = stub.stop()

    /**
     * A missing extra becomes the string "null", so the assertion reports a mismatch instead of
     * throwing.
     */
    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun holdMonitorService() {
        // Outside trading time (20:00) the service goes foreground, then stops itself.
        inZone(zoneAt(20, 0, weekday = false)!!) {
            // Creates the service and delivers one start command with flags 0 and start id 1.
            val svc = Robolectric.buildService(HoldMonitorService::class.java).create().startCommand(0, 1)
            val fg = shadowOf(svc.get()).lastForegroundNotification
            assertEquals("持仓监控运行中", fg.title()); assertEquals(HoldMonitorService.CHANNEL_ID, fg.channelId)
            // The stop may follow background work, so the looper is pumped until the shadow
            // records stopSelf.
            until(what = "stopSelf") { shadowOf(svc.get()).isStoppedBySelf }
            svc.destroy()
        }
        // This check runs after the zone is restored: the run outside trading time must have
        // posted nothing on the alert channel.
        assertTrue(notes.allNotifications.none { it.channelId == HoldMonitorService.CHANNEL_ALERT })

        // In trading time it polls quotes + trends of the default holdings. 芯原股份 closes on its 20% limit
        // with a high volume ratio and no speed in the stand-in: TradeSignalEngine's 放量滞涨 sell signal.
        val zone = zoneAt(10, 0, weekday = true) ?: zoneAt(14, 0, weekday = true)
        // The 14:00 zone is the fallback when 10:00 on a weekday is out of reach.
        assumeTrue("no weekday trading time within ±18 h of now", zone != null)
        inZone(zone!!) {
            val svc = Robolectric.buildService(HoldMonitorService::class.java).create().startCommand(0, 1)
            try {
                // The alert is tagged with the market-prefixed code "1.688521" and has id 1.
                until(what = "alert") { notes.getNotification("1.688521", 1) != null }
                val alert = notes.getNotification("1.688521", 1)
                assertEquals(HoldMonitorService.CHANNEL_ALERT, alert.channelId)
                assertEquals("⏰ 持仓提醒｜芯原股份：放量滞涨，注意回落", alert.title())
                assertTrue(alert.text(), alert.text().startsWith("🔴 卖出提醒｜现价 "))
                // In trading time the service keeps polling rather than stopping itself.
                assertTrue(!shadowOf(svc.get()).isStoppedBySelf)
            } finally { svc.destroy() }
        }
    }

    @Test
    fun scheduledReports() {
        val zone = zoneAt(16, 0, weekday = true)
        assumeTrue("no weekday within ±18 h of now", zone != null)
        inZone(zone!!) {
            // The two alarms App scheduled go off: the receiver enqueues ReportWorker (unique work per kind),
            // which runs ReportWorkerCore and posts the report notification.
            val am = shadowOf(app.getSystemService(AlarmManager::class.java))
            // The alarms are copied with toList first, and each copied alarm is then fired.
            am.scheduledAlarms.toList().forEach { am.fireAlarm(it) }
            val wm = WorkManager.getInstance(app)
            for ((kind, title, first) in listOf(Triple("pre", "📈 盘前分析 ", "大盘环境（最新）：上证指数 "),
                    Triple("post", "📉 盘后复盘 ", "大盘复盘：上证指数 "))) {
                // The unique work name is "guxi_report_" plus the kind, and the wait allows up to
                // 60 s for its single WorkInfo to reach SUCCEEDED.
                until(60_000, "$kind report work") {
                    wm.getWorkInfosForUniqueWork("guxi_report_$kind").get().singleOrNull()?.state == WorkInfo.State.SUCCEEDED
                }
                // Report notifications use the kind as tag and 0 as id.
                val n = notes.getNotification(kind, 0)
                assertNotNull(kind, n); assertEquals("guxi_report", n.channelId)
                assertTrue(n.title(), n.title().startsWith(title))
                assertTrue(n.text(), n.text().startsWith(first))
            }
        }
    }
}
