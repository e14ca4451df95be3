package com.cymevia.stock.data

import android.content.Context
import android.content.SharedPreferences
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 统一的 HTTP 出口：所有行情请求都经过这里。
 *
 * 数据源设置（baseOverride）：
 * - "" 或 "direct"：按原地址直连；
 * - 其他 URL（BASE）：https://host/path?q 改发到 BASE/host/path?q，已在 BASE 之下的地址（ThsApi）原样发送。
 */
object ApiClient {
    private const val PREFS = "api"
    private const val KEY_BASE = "base_override"
    private const val CONNECT_TIMEOUT_MS = 8_000
    private const val READ_TIMEOUT_MS = 15_000
    private const val USER_AGENT =
        "Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36"

    private var prefs: SharedPreferences? = null

    /**
     * Held in memory so reads need no Context; "" until init or setBaseOverride gives a value.
     */
    @Volatile
    private var override: String = ""

    /** 读取已保存的数据源设置；在 Application.onCreate 调用一次 */
    fun init(context: Context) {
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = p
        override = p.getString(KEY_BASE, "")?.trim().orEmpty()
    }

    fun baseOverride(): String = override

    /**
     * Stores the trimmed value; before init it is kept in memory only.
     */
    fun setBaseOverride(s: String) {
        val v = s.trim()
        override = v
        prefs?.edit()?.putString(KEY_BASE, v)?.apply()
    }

    /**
     * GET url and return the body as text, decoded by the Content-Type charset (UTF-8 when none
     * is named; Tencent answers GBK). A failed request or a status outside 2xx throws IOException.
     */
    suspend fun getJsonRaw(url: String): String = withContext(Dispatchers.IO) {
        val target = route(url)
        val conn = URL(target).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "GET"
            conn.connectTimeout = CONNECT_TIMEOUT_MS
            conn.readTimeout = READ_TIMEOUT_MS
            conn.instanceFollowRedirects = true
            conn.setRequestProperty("User-Agent", USER_AGENT)
            conn.setRequestProperty("Accept", "application/json, text/plain, */*")
            // Referer follows the original host, not the base it was sent to.
            refererOf(url)?.let { conn.setRequestProperty("Referer", it) }
            val code = conn.responseCode
            if (code !in 200..299) {
                conn.errorStream?.close()
                throw IOException("HTTP $code: $url")
            }
            val bytes = conn.inputStream.use { it.readBytes() }
            String(bytes, charsetOf(conn.contentType))
        } finally {
            conn.disconnect()
        }
    }

    /** The address actually requested: under BASE when a URL is set, else url itself. */
    private fun route(url: String): String {
        val o = override
        if (o.isEmpty() || o.equals("direct", ignoreCase = true)) return url
        val base = o.trimEnd('/')
        return if (url.startsWith("$base/")) url else "$base/" + url.substringAfter("://")
    }

    private fun refererOf(url: String): String? {
        val host = url.substringAfter("://").substringBefore('/')
        return when {
            host.endsWith("eastmoney.com") -> "https://quote.eastmoney.com/"
            host.endsWith("gtimg.cn") -> "https://gu.qq.com/"
            else -> null
        }
    }

    private fun charsetOf(contentType: String?): Charset {
        val name = contentType?.split(';')
            ?.map { it.trim() }
            ?.firstOrNull { it.startsWith("charset=", ignoreCase = true) }
            ?.substringAfter('=')?.trim('"', ' ')
        return try {
            if (name.isNullOrEmpty()) Charsets.UTF_8 else Charset.forName(name)
        } catch (_: Exception) {
            Charsets.UTF_8
        }
    }
}
