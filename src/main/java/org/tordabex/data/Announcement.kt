/*
 * A serializable announcement record whose JSON key published_time fills timestamp.
 */
package org.tordabex.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Announcement(
    val id: Int,
    var text: String,
    @SerialName("published_time")
    val timestamp: Int
)
