/*
 * Carries paymentAuthId and qrcodePath, with JSON keys matching the property names directly.
 */
package org.tordabex.data

import kotlinx.serialization.Serializable

@Serializable
data class PaymentInfoPacket(
	val paymentAuthId: String,
	val qrcodePath: String
)
