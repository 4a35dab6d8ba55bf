package org.tordabex.data

import D3.a_2
import kotlin.jvm.internal.Ref
import kotlin.reflect.typeOf
import q3.c_2
import t3.D_2

/**
 * On a failed status the title is left as it was.
 */
internal suspend fun readTitleResponse(scope: c_2, title: Ref.ObjectRef<String>) {
    if (!D_2.a(scope.f())) {
        return
    }
    val type = try { typeOf<String>() } catch (e: Throwable) { null }
    title.element = scope.b().a(a_2(String::class, type)) as String
}
