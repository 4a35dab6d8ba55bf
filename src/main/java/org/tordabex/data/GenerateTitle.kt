/*
 * Stores the response body text in the caller's title reference, but only when the status is
 * successful. Otherwise the reference keeps its prior value.
 */
package org.tordabex.data

import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import io.ktor.util.reflect.TypeInfo
import kotlin.jvm.internal.Ref
import kotlin.reflect.typeOf

internal suspend fun readTitleResponse(response: HttpResponse, title: Ref.ObjectRef<String>) {
    if (!response.status.isSuccess()) {
        return
    }
    val type = try { typeOf<String>() } catch (e: Throwable) { null }
    title.element = response.call.bodyNullable(TypeInfo(String::class, type)) as String
}
