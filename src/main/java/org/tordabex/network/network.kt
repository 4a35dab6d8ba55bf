/*
 * Runs a GET request through a Ktor HttpClient and passes the executed response to a
 * caller-supplied block. Any caught exception makes it return false, and a successful run returns
 * true. An optional loading dialog is shown first and is dismissed in finally, whether the block
 * succeeds or throws.
 */
package org.tordabex.network

import I4.c_2
import I4.q_2

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

import org.tordabex.data.Dialog
import org.tordabex.data.MsgType

import java.util.concurrent.CancellationException

val jsonParser: c_2 =
    q_2(
        builderAction = {
            this.e = true
            this.d = true
            this.c = true
        },
    )

suspend fun commonSafeRequest(
    url: String,
    errorTitle: String,
    isLoadingDialog: Boolean = false,
    loadingDialogText: String = "请求中，请稍等",
    isErrorDialog: () -> Unit = {},
    block: suspend (Any) -> Unit,
    client: HttpClient,
    sendLoadingDialog: (Dialog) -> Unit,
    sendErrorDialog: (String) -> Unit,
    dismissDialog: (Dialog) -> Unit,
): Boolean {
    val loadingDialog =
        Dialog(
            type = MsgType.Display,
            contentText = loadingDialogText,
            onConfirmation = {},
        )
    // The same loadingDialog instance is later handed to dismissDialog, so dismissal targets
    // exactly the dialog shown here.
    if (isLoadingDialog) sendLoadingDialog(loadingDialog)
    try {
        // Build a GET request for the url and execute it
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.url.takeFrom(url)
        requestBuilder.method = HttpMethod.Get
        block(HttpStatement(requestBuilder, client).execute())
    } catch (e: Exception) {
        println("safeRequest Error: $e")
        // Cancellation skips the error dialog and the isErrorDialog callback, but still returns
        // false.
        if (e !is CancellationException) {
            sendErrorDialog("$errorTitle\n\n$e")
            isErrorDialog()
        }
        return false
    } finally {
        // Runs after both the return true and the return false paths.
        if (isLoadingDialog) dismissDialog(loadingDialog)
    }
    return true
}
