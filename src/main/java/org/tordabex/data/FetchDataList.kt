package org.tordabex.data

import D3.a_2
import kotlin.jvm.internal.Ref
import kotlin.reflect.typeOf
import org.tordabex.network.jsonParser
import q3.c_2
import t3.D_2

/**
 * Same rule as the success path: decode into data, or show the error body and leave data
 * untouched.
 */
private suspend inline fun <reified T> ViewModel.fetchDataInlined(scope: c_2, data: Ref.ObjectRef<T>) {
    if (D_2.a(scope.f())) {
        val type = try { typeOf<String>() } catch (e: Throwable) { null }
        val text = scope.b().a(a_2(String::class, type)) as String
        // A decode failure throws to the caller with data unchanged.
        data.element = jsonParser.decodeFromString<T>(text)
    } else {
        val type = try { typeOf<String>() } catch (e: Throwable) { null }
        showMsgDialog(scope.b().a(a_2(String::class, type)) as String)
    }
}
