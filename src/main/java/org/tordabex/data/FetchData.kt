/*
 * On a successful status, reads the body as text and decodes it as JSON of type T into the
 * caller's reference. Otherwise it shows the body text in a message dialog and leaves the
 * reference unchanged.
 */
package org.tordabex.data

import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import io.ktor.util.reflect.TypeInfo
import kotlin.jvm.internal.Ref
import kotlin.reflect.typeOf
import org.tordabex.network.jsonParser

private suspend inline fun <reified T> ViewModel.handleFetchResponse(response: HttpResponse, data: Ref.ObjectRef<T>) {
    if (response.status.isSuccess()) {
        val type = try { typeOf<String>() } catch (e: Throwable) { null }
        val text = response.call.bodyNullable(TypeInfo(String::class, type)) as String
        data.element = jsonParser.decodeFromString<T>(text)
    } else {
        val type = try { typeOf<String>() } catch (e: Throwable) { null }
        showMsgDialog(response.call.bodyNullable(TypeInfo(String::class, type)) as String)
    }
}
