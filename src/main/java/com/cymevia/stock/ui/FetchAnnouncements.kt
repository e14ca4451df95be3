/*
 * Loads announcements for a code; any thrown exception yields an empty list.
 */
package com.cymevia.stock.ui

import com.cymevia.stock.data.Announcement
import com.cymevia.stock.data.F10Api

internal suspend fun fetchAnnouncements(code: String): List<Announcement> {
    return try { F10Api.announcements(code) } catch (_: Exception) { emptyList() }
}
