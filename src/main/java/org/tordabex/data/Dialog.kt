/*
 * Holds a dialog's message type, its text and a Boolean close callback.
 */
package org.tordabex.data

data class Dialog(val type: MsgType, val text: String, val onClose: (Boolean) -> Unit) {}
