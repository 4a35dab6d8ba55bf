/*
 * Adapts a ViewModel into a plain (Dialog) -> Unit callback that forwards each dialog to its
 * dismissDialog.
 */
package org.tordabex.data

// Function reference to ViewModel.dismissDialog
class SafeRequestDismissDialog(private val receiver: ViewModel) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        receiver.dismissDialog(dialog)
    }
}
