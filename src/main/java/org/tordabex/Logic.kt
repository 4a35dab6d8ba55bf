package org.tordabex

import java.time.ZoneId

import kotlin.math.round

import t4.h_2
import t4.j
import t4.m_2
import t4.n_2
import t4.o_2

fun formatTimestampToLocalDateTime(timestamp: Int): String {
    // timestamp is seconds since the epoch; an Int caps it in 2038, so values past that wrap
    // negative.
    val instant: t4.g_2 = t4.g_2.a_2.a(timestamp.toLong(), 0L)
    // Uses the device's current zone, so the same timestamp prints differently across zones.
    val dateTime: j = o_2.a(instant, n_2.a_2.b(ZoneId.systemDefault()))
    val date = h_2(dateTime.j.toLocalDate())
    val time = m_2(dateTime.j.toLocalTime())
    return "$date $time"
}

/**
 * Example: 2.345 * 100 = 234.49999... rounds to 234, giving 2.34, because of binary
 * representation.
 */
fun roundToTwoDecimalPlaces(value: Double): Double = round(value * 100.0) / 100.0
