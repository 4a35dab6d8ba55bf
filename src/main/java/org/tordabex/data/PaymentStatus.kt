/*
 * Wraps the single is_success JSON flag as isSuccess.
 */
package org.tordabex.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentStatus(
	@SerialName("is_success") val isSuccess: Boolean
)
