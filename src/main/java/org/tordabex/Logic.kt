/*
 * Converts epoch seconds to local date-time text in the system time zone, and rounds doubles to
 * two decimal places.
 */
package org.tordabex

import kotlin.math.round

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

fun formatTimestampToLocalDateTime(timestamp: Int): String {
    val instant: Instant = Instant.fromEpochSeconds(timestamp.toLong(), 0L)
    val dateTime: LocalDateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())
    val date = dateTime.date
    val time = dateTime.time
    return "$date $time"
}

/**
 * kotlin.math.round rounds ties to even: 0.125 becomes 12.5, which rounds to 12, giving 0.12.
 */
fun roundToTwoDecimalPlaces(value: Double): Double = round(value * 100.0) / 100.0
