/*
 * Private ViewModel extensions that send payment and bill-status requests through safeRequest, and
 * turn login, registration and account-info responses into uiState updates or message dialogs.
 * Values produced inside request callbacks are captured in local variables and returned once
 * safeRequest finishes, so a null result means the callback never set them. A successful
 * registration chains into login, and an account-info failure clears the login through the
 * dialog's callback.
 */
package org.tordabex.data

import io.ktor.client.call.body
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update
import kotlinx.serialization.builtins.serializer
import org.tordabex.network.jsonParser

/**
 * Returns the PaymentInfoPacket deserialized in the response callback, or null when safeRequest
 * does not invoke that callback.
 */
private suspend fun ViewModel.launchPayment(paymentInfo: PaymentInfoPacket?): PaymentInfoPacket? {
    var paymentInfoPacket: PaymentInfoPacket? = null
    safeRequest(Shared.HttpMethod.Post, Shared.API.launchPayment, con = {
        it.contentType(ContentType.Application.Json)
        it.setBody(paymentInfo)
    }) { response ->
        paymentInfoPacket = response.body<PaymentInfoPacket>()
    }
    return paymentInfoPacket
}

private suspend fun ViewModel.isEpayBillPayed(billId: PaymentStatus): PaymentStatus? {
    var paymentStatus: PaymentStatus? = null
    safeRequest(Shared.HttpMethod.Post, Shared.API.isEpayBillPayed, con = {
        it.contentType(ContentType.Application.Json)
        it.setBody(billId)
    }) { response ->
        if (response.status.isSuccess()) {
            // A non-success status leaves paymentStatus null, which is what the caller then
            // receives.
            paymentStatus = response.body<PaymentStatus?>()
        }
    }
    return paymentStatus
}

private suspend fun ViewModel.loginAction(status: HttpStatusCode, response: HttpResponse) {
    if (status == HttpStatusCode.t) {
        showMsgDialog("用户名/密码错误")
    } else {
        // The token arrives as a JSON-encoded string
        val token = jsonParser.decodeFromString(String.serializer(), response.body<String>())
        // Sets the token on the existing localConfig object in place, and the shallow copy below
        // keeps that same localConfig reference.
        _uiState.value.localConfig.token = token
        _uiState.update { currentConfig ->
            currentConfig.copy(isLogin = true, token = token)
        }
    }
}

private suspend fun ViewModel.registerAction(status: HttpStatusCode, response: HttpResponse, userName: String, password: String) {
    if (status.isSuccess()) {
        // Logging in with the same credentials means a new account ends up with a token through
        // the login path.
        login(userName, password)
    } else {
        showMsgDialog(response.body<String>())
    }
}

/**
 * The caller reads success.element afterwards, and it becomes true only on a success status.
 */
private suspend fun ViewModel.getAccountInfo(success: Ref.BooleanRef, status: HttpStatusCode, response: HttpResponse) {
    if (status.isSuccess()) {
        _uiState.update { currentConfig ->
            currentConfig.copy(userState = response.body<AccountInfo>())
        }
        success.element = true
    } else {
        // The error body is read as text only so it can be printed with the status.
        response.body<String>().apply {
            println("body: $this,status: $status")
        }
        showMsgDialog("鉴权失败，可能是Token已过期，请重新登陆！") {
            // Drop the stored login so the user has to sign in again
            _uiState.update { currentConfig ->
                currentConfig.copy(isLogin = false, token = "")
            }
        }
    }
}

private suspend fun ViewModel.awaitRemoteConfigBlocking() = getRemoteConfigBlocking()

private suspend fun ViewModel.removeFile() {
    // The response needs no handling
}

private suspend fun ViewModel.removeAllSessions(sessionsIDs: List<String>) {
    // Deletes sessions one at a time in list order, so an empty list does nothing.
    sessionsIDs.forEach { sessionID ->
        getCurrentDBRepository().deleteSessionBySessionID(sessionID)
    }
}
