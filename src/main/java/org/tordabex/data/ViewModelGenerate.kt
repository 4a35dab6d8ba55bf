/*
 * Holds the UI state in a MutableStateFlow seeded from the stored local config, and sends requests
 * to the configured host through a Ktor client. The invite-code path asks the server for a new
 * code and then reloads account info. The message path works in order. It trims the session
 * history and appends a waiting assistant message. It then streams server-sent events into that
 * message and updates the assistant status list. It may also generate a session title. Last, it
 * clears the waiting flag and saves the session.
 */
package org.tordabex.data

import android.content.Context
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.sse.sse
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.tordabex.network.ChatRequestBody
import org.tordabex.network.jsonParser

abstract class ViewModel(context: Context) : androidx.lifecycle.ViewModel() {
    /**
     * The repository supplies the initial local config and stores the session after every
     * generation attempt.
     */
    private val currentDBRepository = DBRepository.getDBRepository(context)

    private val baseUrl = LocalConfig.DEFAULT_HOST

    private var client = HttpClient()

    // 仅作为初始化使用
    private val localConfig = currentDBRepository.localConfig ?: LocalConfig()

    private val _uiState = MutableStateFlow(UiState(localConfig = localConfig))

    /**
     * getAccountInfo runs once safeRequest has returned, whether the server accepted the request
     * or not.
     */
    suspend fun generateInviteCode() {
        val url = "$baseUrl/user/update_invite_code?token=${_uiState.value.token}"
        var newInviteCode: String? = null
        safeRequest(
            url = url,
            errorMessage = "邀请码生成失败",
            requestBlock = {
                if (it.status.isSuccess()) {
                    // The success body is parsed as a JSON string that may be null.
                    newInviteCode = jsonParser.decodeFromString<String?>(it.body<String>())
                } else {
                    // 请求失败时直接展示服务端返回的内容
                    showMsgDialog(it.body<String>())
                }
            }
        )
        getAccountInfo()
    }

    // 根据历史消息限制，发起聊天请求和持续地获取消息内容
    suspend fun generateMessage(session: Session) {

        // 从当前状态获取必要数据
        val currentState = _uiState.value
        val localConfig = currentState.localConfig

        // The session's own limit is used only when that session enables it; otherwise the global
        // config limit applies.
        val historyMessageLimit =
            if (session.messageLimitEnabled) session.historyMessageLimit else localConfig.historyMessageLimit
        // A limit of zero or below sends the whole history; otherwise pinned messages plus the
        // last N go out in their order, each once, so the list can exceed N.
        val truncatedMessageList = if (historyMessageLimit <= 0) session.messages
        else session.messages.filterIndexed { index, message ->
            message.isPinned || index >= session.messages.size - historyMessageLimit
        }
        // Example: with a limit of 2 and messages [A pinned, B, C, D], indices from 4 - 2 = 2
        // pass, so A, C and D are sent.
        val messagePacketList =
            truncatedMessageList.map { MessagePacket(it.role.id, it.text) }
        // 这里添加一个处于等待状态的空助手消息，并用作实际内容添加的载体
        val responseMessage =
            Message(role = Role.Assistant, text = "", sessionID = session.sessionID, waiting = true)
        // The placeholder is added after the packet list is built, so it is never sent to the
        // server.
        session.messages.add(responseMessage)
        fresh()
        // The history goes into the request body as a JSON-encoded string, not as a nested list.
        val data = Json.encodeToString<List<MessagePacket>>(messagePacketList)
        println(data)

        // 更新 UI 状态为工作状态
        _uiState.update { current ->
            current.copy(
                isWorking = true,
                reasonContent = ""
            )
        }

        // Accumulates every streamed chunk so the placeholder always shows the full text so far.
        var content = ""

        val url = run {
            // The assistant endpoint is chosen only when the session turns it on and the selected
            // model supports it.
            val isAssistantEnabled = session.isAssistantEnabled &&
                    getModelByModelID(session.modelID).supportAssistant
            if (isAssistantEnabled) "$baseUrl/assistant_sse"
            else "$baseUrl/chat_sse"
        }
        var errorContent: String? = null
        try {
            client.sse(
                url,
                request = {
                    method = HttpMethod.Post
                    setBody(
                        ChatRequestBody(
                            session.modelID,
                            _uiState.value.token,
                            _uiState.value.password,
                            session.modelParameter,
                            data
                        )
                    )
                }
            ) {
                // Each event's data is parsed as a ContentPacket; packet types not matched below
                // are ignored.
                incoming.collect { event ->
                    val packet = jsonParser.decodeFromString<ContentPacket>(event.data!!)
                    when (packet.type) {
                        // 接收助手内容
                        "assistant" -> {
                            content += packet.content
                            responseMessage.text = content
                        }

                        "assistant-status" -> {
                            // 处理助手状态更新
                            val statusData = AssistantStatus.fromPacket(packet)
                            _uiState.update { current ->
                                val oldList = current.assistantStatusList
                                // Example: for [a, b], a "completed" c gives [a, c as success],
                                // and a "reset" c gives [c]; any other stage is appended.
                                val newList = when (statusData.stage) {
                                    "reset" -> listOf(statusData)
                                    "completed" -> {
                                        if (oldList.isEmpty()) {
                                            oldList + statusData.copy(stage = "success")
                                        } else {
                                            oldList.toMutableList().apply {
                                                // 最后一个状态修改为 success
                                                removeAt(lastIndex)
                                                add(statusData.copy(stage = "success"))
                                            }
                                        }
                                    }

                                    else -> {
                                        oldList + statusData
                                    }
                                }
                                current.copy(assistantStatusList = newList)
                            }
                            fresh()
                        }

                        // 接受错误
                        "error" -> {
                            // Cancelling the SSE scope ends the stream with an exception, and the
                            // catch block then shows this server message instead of the exception.
                            errorContent = packet.content!!
                            cancel()
                        }
                    }
                }
            }

            // This runs only when the stream ends without an exception. The flag is set before the
            // call, so a null title is not retried on later messages.
            if (localConfig.autoGenerateSessionTitle && !session.titleGenerated) {
                session.titleGenerated = true
                val currentSessionTitle = generateTitle(session.messages)
                if (currentSessionTitle != null) {
                    updateSessionTitle(session, currentSessionTitle)
                    fresh()
                }
            }
        } catch (e: Exception) {
            // A cancelled caller goes on cancelling; the "error" packet cancels only the SSE scope.
            currentCoroutineContext().ensureActive()
            // 弹窗显示错误信息，优先使用服务端返回的错误内容
            showMsgDialog(
                "消息生成失败" + "\n\n" + (errorContent ?: e)
            )
        } finally {
            // This runs after success, a server error or cancellation, so the placeholder never
            // stays in the waiting state and the session is always saved.
            responseMessage.waiting = false
            fresh()
            currentDBRepository.updateSession(session)
        }
    }
}
