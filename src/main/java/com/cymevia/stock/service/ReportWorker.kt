/*
 * Runs one report as a WorkManager coroutine job: reads the "pre" flag, defaulting to true, calls
 * ReportWorkerCore, and requests a retry if it throws any Exception.
 */
package com.cymevia.stock.service

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class ReportWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val isPre = inputData.getBoolean("pre", true)
        return try {
            ReportWorkerCore.generateAndNotify(applicationContext, isPre)
            Result.success()
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
