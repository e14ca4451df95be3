/*
 * Loads the profile for the activity's secid; any thrown exception becomes null.
 */
package com.cymevia.stock.ui

import com.cymevia.stock.data.F10Api
import com.cymevia.stock.data.F10Profile

internal suspend fun StockDetailActivity.fetchProfile(): F10Profile? =
    try { F10Api.profile(secid) } catch (_: Exception) { null }
