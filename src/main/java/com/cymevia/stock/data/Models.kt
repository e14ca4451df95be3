/*
 * Builds exchange-prefixed secids from stock codes and reads JSON fields with defaults for absent
 * or null values.
 */
package com.cymevia.stock.data

import org.json.JSONObject

const val MKT_SH = 1
const val MKT_SZ = 0

/** 沪市=1 深市=0，用于拼接东财 secid  "1.600519" */
fun marketOfCode(code: String): Int =
    if (code.startsWith("6") || code.startsWith("9") || code.startsWith("5") || code.startsWith("4")) MKT_SH else MKT_SZ

/**
 * For example "600519" gives "1.600519" and "000001" gives "0.000001".
 */
fun secidOf(code: String): String = "${marketOfCode(code)}.$code"

/** 解析 JSON 时的小工具：null 安全取字段 */
fun JSONObject.d(key: String, def: Double = 0.0): Double =
    if (has(key) && !isNull(key)) optDouble(key, def) else def

/**
 * Returns def when the key is absent or null.
 */
fun JSONObject.i(key: String, def: Int = 0): Int =
    if (has(key) && !isNull(key)) optInt(key, def) else def

/**
 * Returns def when the key is absent or null.
 */
fun JSONObject.s(key: String, def: String = ""): String =
    if (has(key) && !isNull(key)) optString(key, def) else def
