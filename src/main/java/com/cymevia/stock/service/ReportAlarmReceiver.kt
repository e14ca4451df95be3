/*
 * On each scheduled broadcast, and only on trading days, enqueues a one-time ReportWorker with
 * input data saying whether this is the pre-market or post-market run.
 */
package com.cymevia.stock.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.cymevia.stock.util.TimeUtil

import java.util.concurrent.TimeUnit

/**
 * 定时广播触发后，交易日立即以唯一任务入队 ReportWorker（盘前/盘后由 extra "pre" 区分）。
 */
class ReportAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra counts as the pre-market run.
        val isPre = intent.getBooleanExtra("pre", true)
        if (TimeUtil.isTradingDay()) {
            val req = OneTimeWorkRequestBuilder<ReportWorker>()
                .setInputData(workDataOf("pre" to isPre))
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build()
            // Pre and post runs use separate unique names. REPLACE cancels a still-pending run of
            // the same kind so only the newest remains. Exponential backoff from 30 s applies when
            // the worker asks to retry.
            WorkManager.getInstance(context).enqueueUniqueWork(
                if (isPre) "guxi_report_pre" else "guxi_report_post",
                ExistingWorkPolicy.REPLACE,
                req
            )
        }
    }
}
