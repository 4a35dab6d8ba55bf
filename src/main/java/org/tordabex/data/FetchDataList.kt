/*
 * Decodes a successful response's text body as JSON of the reified type T into data.element. On a
 * failing status, showMsgDialog shows the body text instead and data keeps its prior value.
 */
package org.tordabex.data

import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import io.ktor.util.reflect.TypeInfo
import kotlin.jvm.internal.Ref
import kotlin.reflect.typeOf
import org.tordabex.network.jsonParser

private suspend inline fun <reified T> ViewModel.fetchDataInlined(response: HttpResponse, data: Ref.ObjectRef<T>) {
    if (response.status.isSuccess()) {
        val type = try { typeOf<String>() } catch (e: Throwable) { null }
        val text = response.call.bodyNullable(TypeInfo(String::class, type)) as String
        data.element = jsonParser.decodeFromString<T>(text)
    } else {
        val type = try { typeOf<String>() } catch (e: Throwable) { null }
        showMsgDialog(response.call.bodyNullable(TypeInfo(String::class, type)) as String)
    }
}
