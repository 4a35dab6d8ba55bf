/*
 * Collects server-sent events and appends each event's delta to the output text. That text is then
 * copied into the message and into the UI state's streamingText. Events with null data are
 * skipped.
 */
package org.tordabex.data

import I4.c_2
import io.ktor.sse.ServerSentEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import m3.e_2

internal suspend fun ViewModel.generateMessageStream(stream: e_2, message: Message, output: Ref.ObjectRef<String>, error: Ref.ObjectRef<String>) {
    stream.j.r().collect(object : FlowCollector<ServerSentEvent> {
        override suspend fun emit(value: ServerSentEvent) {
            println(value)
            val data = value.data
            if (data != null) {
                val sse = c_2.d.a(data, SSE.serializer()) as SSE
                val sseError = sse.error
                if (sseError != null) {
                    error.element = sseError
                    // The error is stored in the caller's reference before throwing, so it can
                    // still be read after collection stops.
                    throw GenerateException(sseError)
                }
                // For example, deltas "Hel" then "lo" add "Hello" to the text.
                output.element = output.element + sse.delta
                message.setText(output.element)
                val state = _uiState
                // retry until the state is swapped without a concurrent change
                do {
                    val current = state.value
                } while (!state.compareAndSet(current, current.copy(streamingText = output.element)))
            }
        }
    })
}
