/*
 * Describes one model as decoded from snake_case JSON, with its billing rate and its file and
 * assistant support flags.
 */
package org.tordabex.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only groupName has a default, so its key may be absent.
 */
@Serializable
data class Model(
	@SerialName("model_id") val id: String,
	val name: String,
	@SerialName("billing_rate") val billingRate: Float,
	val description: String?,
	@SerialName("support_files") val supportFiles: Boolean,
	@SerialName("support_assistant") val supportAssistant: Boolean,
	@SerialName("model_group_name") val groupName: String? = null
)
