/*
 * Dialog holder with replaceable composable content and a close callback that by default does
 * nothing.
 */
package org.tordabex.data

import androidx.compose.runtime.Composable

data class BasicDialog(
    var content: @Composable () -> Unit,
    val onClose: BasicDialog.() -> Unit = {}
)
