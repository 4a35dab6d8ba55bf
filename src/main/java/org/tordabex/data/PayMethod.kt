/*
 * Serializable pair of a payment method's id and name, both required.
 */
package org.tordabex.data

import kotlinx.serialization.Serializable

@Serializable
data class PayMethod(
	val id: String,
	val name: String
)
