/*
 * Keeps the watchlist as secid-name pairs, stored as one string under a single SharedPreferences
 * key, and seeds defaults on first use. Each public method is synchronized on the instance and
 * rereads the whole string. Every edit is therefore a read-modify-write pass through all() and
 * save().
 */
package com.cymevia.stock.data

import android.content.Context
import android.content.SharedPreferences

/** 持仓/自选股存储：列表即自选，增删改查都作用于它。 */
class WatchlistStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("watchlist", Context.MODE_PRIVATE)
    private val key = "codes"

    init {
        // Seeds only when the key is absent, so a list the user has emptied stays empty instead of
        // refilling.
        if (!prefs.contains(key)) replaceAll(DEFAULT_HOLDINGS)
    }

    @Synchronized
    fun all(): List<Pair<String, String>> {
        val raw = prefs.getString(key, "") ?: return emptyList()
        return raw.split(",").filter { it.isNotBlank() }.mapNotNull {
            val parts = it.split("|")
            // Entries that don't split into exactly two parts are dropped silently, such as a name
            // containing '|'.
            if (parts.size == 2) parts[0] to parts[1] else null
        }
    }

    @Synchronized
    fun contains(secid: String) = all().any { it.first == secid }

    @Synchronized
    fun add(secid: String, name: String) {
        // A duplicate secid is ignored, so the first stored name is kept.
        if (contains(secid)) return
        val list = all().toMutableList()
        list.add(secid to name)
        save(list)
    }

    @Synchronized
    fun remove(secid: String) = save(all().filterNot { it.first == secid })

    @Synchronized
    fun replaceAll(items: List<Pair<String, String>>) = save(items)

    // 存储格式：secid|name，逗号分隔
    private fun save(list: List<Pair<String, String>>) =
        prefs.edit().putString(key, list.joinToString(",") { "${it.first}|${it.second}" }).apply()

    companion object {
        val DEFAULT_HOLDINGS: List<Pair<String, String>> = listOf(
            "1.688362" to "甬矽电子",
            "0.002475" to "立讯精密",
            "0.300953" to "震裕科技",
            "116.09988" to "阿里巴巴-W",
            "1.688041" to "海光信息",
            "1.601689" to "拓普集团",
            "0.300033" to "同花顺",
            "1.688361" to "中科飞测",
            "1.688825" to "长鑫科技",
            "1.688521" to "芯原股份",
        )
    }
}
