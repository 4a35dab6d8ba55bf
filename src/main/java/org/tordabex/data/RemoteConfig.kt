/*
 * Holds server-supplied configuration decoded by kotlinx.serialization, with snake_case JSON keys
 * mapped to these properties.
 */
package org.tordabex.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * price, checkin_award and availableModels are required, and availableModels is read under its own
 * property name; the payment list and award or refund values fall back to empty or zero when
 * absent.
 */
@Serializable
data class RemoteConfig(
    val price: Float,
    @SerialName("checkin_award") val checkinAward: Float,
    val availableModels: List<Model>,
    @SerialName("pay_methods") val payMethods: List<PayMethod> = emptyList(),
    @SerialName("invitee_award") val inviteeAward: Int = 0,
    @SerialName("inviter_award") val inviterAward: Int = 0,
    @SerialName("inviter_top_up_refund_percent") val inviterTopUpRefundPercent: Int = 0,
    @SerialName("inviter_top_up_refund_counts") val inviterTopUpRefundCounts: Int = 0,
)
