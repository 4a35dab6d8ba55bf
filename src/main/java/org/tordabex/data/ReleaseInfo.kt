/*
 * Describes one release as decoded by kotlinx.serialization, mapping snake_case JSON keys to these
 * properties.
 */
package org.tordabex.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys with defaults may be absent; a missing version, version_code, release_time or url makes
 * decoding throw.
 */
@Serializable
data class ReleaseInfo(
    val version: String,
    @SerialName("version_code") val versionCode: Int,
    val description: String = "",
    @SerialName("is_force_update") val isForceUpdate: Boolean = false,
    @SerialName("release_time") val releaseTime: Int,
    @SerialName("binary_url") val binaryUrl: String? = null,
    val url: String,
)
