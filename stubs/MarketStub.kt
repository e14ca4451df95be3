// 行情替身：在 127.0.0.1 上代替东方财富 / 腾讯财经 / 同花顺的公开行情服务（本机无法访问外网）。
// 应用把数据源设为 baseUrl 后，请求以 GET /<host>/<path>?<query> 到达，同花顺为 /ths/<path>。
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * 本地行情服务。每个应答都由 MarketData 的样本按当前交易日与请求参数计算（见 MarketModel）。
 *
 * failingHosts 中的主机（路径第一段，如 "push2.eastmoney.com"、"ths"）一律回 HTTP 500，
 * 用于测试应用的降级路径。
 */
class MarketStub private constructor(port: Int) {
    private val pool = Executors.newCachedThreadPool { r -> Thread(r, "market-stub").apply { isDaemon = true } }
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val baseUrl: String
    val failingHosts: MutableSet<String> = ConcurrentHashMap.newKeySet()

    init {
        server.createContext("/") { handle(it) }
        server.executor = pool
        server.start()
        baseUrl = "http://127.0.0.1:${server.address.port}"
    }

    fun stop() {
        server.stop(0)
        pool.shutdownNow()
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath.trimStart('/')
            val host = path.substringBefore('/')
            val rest = path.substringAfter('/', "")
            val reply = when {
                host in failingHosts -> Reply.text(500, "stub: $host is set to fail")
                else -> Feeds.answer(host, rest, parseQuery(ex.requestURI.rawQuery))
                    ?: Reply.text(404, "stub: no such path /$path")
            }
            ex.responseHeaders.set("Content-Type", reply.type)
            ex.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            ex.responseBody.write(reply.body)
        } catch (e: Exception) {
            runCatching {
                val body = e.toString().toByteArray()
                ex.sendResponseHeaders(500, body.size.toLong())
                ex.responseBody.write(body)
            }
        } finally {
            ex.close()
        }
    }

    companion object {
        /** port 为 0 时由系统分配空闲端口 */
        fun start(port: Int = 0): MarketStub = MarketStub(port)
    }
}

/** 一个应答：状态码、Content-Type 与正文字节 */
internal class Reply(val status: Int, val type: String, val body: ByteArray) {
    companion object {
        fun json(v: Any?) = Reply(200, "application/json; charset=utf-8", toJson(v).toByteArray())
        fun text(status: Int, s: String) = Reply(status, "text/plain; charset=utf-8", s.toByteArray())
    }
}

internal fun parseQuery(raw: String?): Map<String, String> =
    raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to
            URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
    }

/** 把 Map / 列表 / 字符串 / 数字写成 JSON（Map 保持插入顺序） */
internal fun toJson(v: Any?): String = StringBuilder().also { writeJson(it, v) }.toString()

private fun writeJson(sb: StringBuilder, v: Any?) {
    when (v) {
        null -> sb.append("null")
        is String -> quote(sb, v)
        is Double -> sb.append(if (v.isFinite()) BigDecimal.valueOf(v).stripTrailingZeros().toPlainString() else "0")
        is Number, is Boolean -> sb.append(v)
        is Map<*, *> -> {
            sb.append('{')
            v.entries.forEachIndexed { i, (k, x) ->
                if (i > 0) sb.append(',')
                quote(sb, k.toString()); sb.append(':'); writeJson(sb, x)
            }
            sb.append('}')
        }
        is Iterable<*> -> {
            sb.append('[')
            v.forEachIndexed { i, x -> if (i > 0) sb.append(','); writeJson(sb, x) }
            sb.append(']')
        }
        else -> quote(sb, v.toString())
    }
}

private fun quote(sb: StringBuilder, s: String) {
    sb.append('"')
    for (c in s) when {
        c == '"' -> sb.append("\\\"")
        c == '\\' -> sb.append("\\\\")
        c == '\n' -> sb.append("\\n")
        c < ' ' -> sb.append("\\u%04x".format(c.code))
        else -> sb.append(c)
    }
    sb.append('"')
}
