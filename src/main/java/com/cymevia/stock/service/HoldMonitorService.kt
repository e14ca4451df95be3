/*
 * Runs a foreground service that, during trading hours, polls every 45 seconds for the saved
 * holdings' quotes and intraday trends. For each stock it asks TradeSignalEngine for a signal, and
 * posts an alert notification when that signal passes a per-stock cooldown. start() launches the
 * service as foreground, and onStartCommand at once shows the ongoing notification and (re)starts
 * a single polling coroutine. monitorOnce does one pass over the holdings. The service stops
 * itself outside trading time or when the holdings list is empty, and onDestroy and onTimeout
 * cancel the loop.
 */
package com.cymevia.stock.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.cymevia.stock.R
import com.cymevia.stock.analysis.IntradayState
import com.cymevia.stock.analysis.SignalType
import com.cymevia.stock.analysis.TradeSignal
import com.cymevia.stock.analysis.TradeSignalEngine
import com.cymevia.stock.data.MarketRepository
import com.cymevia.stock.data.WatchlistStore
import com.cymevia.stock.ui.MainActivity
import com.cymevia.stock.util.TimeUtil

import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 持仓监控：
 * - 交易时段周期拉实时分时
 * - 由 TradeSignalEngine 判断信号，命中 → 「交易提醒」闹钟式通知
 * - 收盘后自动停止
 * - 前台服务常驻：只显示一条固定通知
 *
 * 时效：POLL_MS 轮询 + 信号去重，保证不刷屏。
 */
class HoldMonitorService : Service() {

    companion object {
        /**
         * Fixed id, so calling startForeground again replaces the ongoing notification instead of
         * adding another.
         */
        private const val NOTIF_ID = 10001
        private const val POLL_MS = 45_000L          // 每 45 秒拉一次实时分时
        const val CHANNEL_ID = "guxi_monitor"        // 前台服务常驻 channel（安静）
        const val CHANNEL_ALERT = "guxi_alert"       // 交易提醒 channel（闹钟式：高优先级+震动）
        const val KEY_MONITOR = "monitor_on"         // SharedPreferences：持仓监控是否开启（默认关闭）

        /** 持仓监控是否开启（默认关闭） */
        fun isOn(context: Context): Boolean = context.getSharedPreferences("settings", MODE_PRIVATE)
            .getBoolean(KEY_MONITOR, false)

        /** 是否已设置过开关状态 */
        fun isOnSet(context: Context): Boolean = context.getSharedPreferences("settings", MODE_PRIVATE)
            .contains(KEY_MONITOR)

        /**
         * Saved with apply(), so the write is asynchronous; isOn returns false until the flag is
         * first written, and isOnSet tells an unset flag from an explicit false.
         */
        fun setOn(context: Context, on: Boolean) {
            context.getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean(KEY_MONITOR, on).apply()
        }

        /**
         * startForegroundService obliges the service to call startForeground soon after starting,
         * which onStartCommand does as its first step.
         */
        fun start(context: Context) {
            context.startForegroundService(Intent(context, HoldMonitorService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, HoldMonitorService::class.java))
        }
    }

    /**
     * SupervisorJob keeps a failed child from cancelling the whole scope, and the IO dispatcher
     * keeps the loop's repository calls off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var loopJob: Job? = null
    private val repo by lazy { MarketRepository(this) }
    private val watch by lazy { WatchlistStore(this) }

    /** 信号冷却：key -> 上次推送时间 ms */
    private val cooldown = ConcurrentHashMap<String, Long>()

    /**
     * Start-only service; binding returns null.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 必须立刻前台化，避免 startForegroundService 超时崩溃
        startForeground(NOTIF_ID, buildForegroundNotification())
        // Cancelling any previous loop first means repeated start() calls do not pile up polling
        // loops.
        loopJob?.cancel()
        loopJob = scope.launch {
            while (isActive) {
                try {
                    // 每次循环重新判断时段：收盘 → 停服务
                    if (!TimeUtil.isTradingTime()) {
                        stopSelf()
                        return@launch
                    }
                    monitorOnce()
                } catch (_: Exception) {
                    // 单轮异常不影响下一轮
                }
                // The delay sits outside the try, so a failed round still waits 45 s, and
                // cancellation during the wait ends the loop.
                delay(POLL_MS)
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the
        // trading-time check then stops it again if the market is closed.
        return START_STICKY
    }

    private suspend fun monitorOnce() {
        // Holdings are (secid, name) pairs; an empty list stops the service rather than polling
        // for nothing.
        val holdings = watch.all()
        if (holdings.isEmpty()) {
            stopSelf()
            return
        }
        val quotes = try {
            repo.quotesBatch(holdings.map { it.first })
        } catch (e: Exception) {
            return  // 异常跳过本轮
        }
        val byCode = quotes.associateBy { it.code }
        for ((secid, name) in holdings) {
            // Quotes are matched on the code after the market prefix, e.g. secid 1.600000 is
            // looked up as 600000; a holding with no quote is skipped this round.
            val q = byCode[secid.substringAfter('.')] ?: continue
            try {
                val trends = repo.trends(secid)
                // A null state or null signal means there is nothing to report for this stock this
                // round.
                val state = TradeSignalEngine.stateOf(q, trends) ?: continue
                val signal = TradeSignalEngine.evaluate(state) ?: continue
                if (allow(secid, signal)) {
                    notifySignal(name, secid, signal, state)
                }
            } catch (_: Exception) {
                // 单只异常不影响其他
            }
        }
    }

    /** 去重：同股票同类型信号，卖出当日只推一次，做T间隔 ≥30 分钟 */
    private fun allow(secid: String, s: TradeSignal): Boolean {
        val now = System.currentTimeMillis()
        val date = LocalDate.now().toString()
        // The key joins stock, signal type and today's date, so each type has its own cooldown,
        // and that cooldown starts over on a new date.
        val key = "$secid|${s.type}|$date"
        val last = cooldown[key]
        // A SELL needs 24 h since the last push under the same dated key, so in effect one per
        // day; a T signal needs 30 min, e.g. POS_T pushed at 10:00 is blocked at 10:20 and allowed
        // at 10:31.
        val minGap = if (s.type == SignalType.SELL) 24 * 3600_000L else 30 * 60_000L
        if (last != null && now - last < minGap) return false
        // Only allowed signals record a time, so blocked ones do not extend the cooldown.
        cooldown[key] = now
        return true
    }

    private fun notifySignal(name: String, secid: String, s: TradeSignal, state: IntradayState) {
        // emoji 只在通知文字里
        val tag = when (s.type) {
            SignalType.SELL -> "🔴 卖出提醒"
            SignalType.POS_T -> "🟢 正T机会"
            SignalType.NEG_T -> "🟡 反T机会"
        }
        val title = "⏰ 持仓提醒｜$name：${s.title}"
        val price = "%.2f".format(state.price)
        // Forced sign and two decimals, e.g. a change of 1.5 shows as +1.50%.
        val pct = "%+.2f%%".format(state.changePct)
        // The T-space line appears only for non-SELL signals of at least 3%, e.g. 3.4 shows as
        // 3.4%.
        val space = if (s.spacePct >= 3.0 && s.type != SignalType.SELL)
            "\n预估做T空间约 ${"%.1f%%".format(s.spacePct)}，符合3%门槛" else ""
        val body = "$tag｜现价 $price（$pct）\n${s.detail}$space"
        // secid is passed as the notification tag, so a newer alert for the same stock replaces
        // the older one.
        NotificationHelper.notifyAlert(this, title, body, secid)
    }

    private fun buildForegroundNotification(): Notification {
        val pi = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_home)
            .setContentTitle("持仓监控运行中")
            .setContentText("交易时段每45秒检测卖出/做T机会，收盘自动暂停")
            .setContentIntent(pi)
            .setOngoing(true)
            .setSilent(true)
            .build()
    }

    /**
     * Called when the system's time limit for this foreground service type runs out; the loop is
     * cancelled before the base class handles the timeout.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        loopJob?.cancel()
        super.onTimeout(startId, fgsType)
    }

    override fun onDestroy() {
        loopJob?.cancel()
        super.onDestroy()
    }
}
