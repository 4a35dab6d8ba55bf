/*
 * Base view model that keeps the UI state flows and an HTTP client, and offers actions that edit
 * assistants, memories, sessions and messages. Each action changes in-memory state first, through
 * _uiState, _settingUiState or the update helpers. It then either writes to DBRepository in a
 * Dispatchers.IO coroutine or calls the backend through safeRequest. Backend calls read the token
 * from _uiState and put it in the query string, so the token must be set before they run.
 */
package org.tordabex.data

import androidx.lifecycle.ViewModel as LifecycleViewModel
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.statement.HttpResponse
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import org.tordabex.network.commonSafeRequest

abstract class ViewModel : LifecycleViewModel() {
    /**
     * Kept as a var so setClient can replace it; safeRequest reads the field on each call.
     */
    private var client: HttpClient = HttpClient(OkHttp)
    private val baseUrl = "https://assistant.example/backend"
    val localConfig: LocalConfig = LocalConfig()
    /**
     * Shared state: the methods below read token, sessions, currentSession and localConfig from
     * it.
     */
    var _uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState())

    val currentDBRepository: DBRepository = DBRepository()
    val _settingUiState: MutableStateFlow<SettingUiState> = MutableStateFlow(SettingUiState())

    suspend fun removeAssistant(assistantID: String) {
        val token = _uiState.value.token
        safeRequest(
            "$baseUrl/assistant/delete_assistant?token=$token&assistant_id=$assistantID", "删除失败"
        ) {
            // On success the matching assistant is dropped from the settings list; otherwise the
            // response body is shown as the message.
            if (status.isSuccess()) {
                _settingUiState.update { state ->
                    state.copy(
                        assistants = state.assistants - state.assistants.find { it.id == assistantID }!!
                    )
                }
            } else {
                showMsgDialog(body())
            }
        }
    }

    suspend fun removeFile(fileID: String) {
        val token = _uiState.value.token
        safeRequest("$baseUrl/file/remove_file?token=$token&file_id=$fileID", "请求失败，请检查网络") {

        }
    }

    fun removeMemory(assistant: Assistant, memory: Memory) {
        updateAssistant(assistant.id, assistant.copy(memories = (assistant.memories - memory).toMutableList()))
    }

    fun removeMessage(message: Message) {
        // Returns without doing anything when no session has the message's sessionID.
        val session = _uiState.value.sessions.find { it.sessionID == message.sessionID } ?: return
        val messages = session.messages.map { it.copy() }.toMutableList()
        messages.remove(message)
        updateSession(session, session.copy(messages = messages))
        // A new CoroutineScope is not cancelled when this ViewModel is cleared, so the delete
        // still runs after that.
        CoroutineScope(Dispatchers.IO).launch {
            currentDBRepository.deleteMessage(message)
        }
    }

    /**
     * 删除指定会话，必要时重置当前会话和默认会话
     * @param session 要删除的会话
     */
    fun removeSession(session: Session) {
        val defaultModelID = _uiState.value.localConfig.defaultModelID
        val sessions = _uiState.value.sessions
        // When only one session is left, a replacement is created from the default model before
        // the removal.
        if (sessions.size == 1) {
            createSession(defaultModelID)
        }
        // The id is captured before removal for the background delete.
        var sessionID = session.sessionID
        sessions.remove(session)
        // Removing the current session makes the first remaining session current, or null if none
        // is left; any other removal only calls fresh().
        if (session == _uiState.value.currentSession) {
            val currentSession = if (sessions.size == 0) {
                null
            } else {
                sessions[0]
            }
            setCurrentSession(currentSession)
        } else {
            fresh()
        }
        CoroutineScope(Dispatchers.IO).launch {
            currentDBRepository.deleteSessionBySessionID(sessionID)
        }
    }

    /**
     * Forwards to commonSafeRequest with this client and three empty callbacks, and returns its
     * result; block runs with the HttpResponse as its receiver.
     */
    suspend fun safeRequest(
        url: String,
        errorMessage: String = "请求失败，请检查网络",
        loadingDialog: Boolean = false, taskName: String? = null,
        onSuccess: (() -> Unit)? = null,
        block: suspend HttpResponse.() -> Unit
    ): Any? {
        // Delegate to the shared request implementation.
        return commonSafeRequest(
            url,
            errorMessage,
            loadingDialog,
            taskName,
            onSuccess,
            block,
            this.client,
            { },
            { show -> },
            { }
        )
    }

    suspend fun saveAssistant(assistant: Assistant) {
        val baseUrl = this.baseUrl
        val token = _uiState.value.token
        // The whole assistant is sent as URL-encoded JSON inside the query string, with the token
        // beside it.
        val localAssistnt = Json.encodeToString(Assistant.serializer(), assistant).encodeURLParameter()
        // Example: the JSON {"id":"a"} is sent as %7B%22id%22%3A%22a%22%7D. Local state changes
        // only after the server reports success.
        safeRequest("$baseUrl/assistant/update_assistant?token=$token&assistant=$localAssistnt",
            loadingDialog = true, errorMessage = "保存失败"
        ) {
            if (status.isSuccess()) {
                updateAssistant(assistant.id, assistant)
                showMsgDialog("保存成功", MsgType.Info)
            } else {
                showMsgDialog(body())
            }
        }
    }

    fun sendMessage(text: String) {
        val session = _uiState.value.currentSession ?: return
        // Appends to the current session's mutable list in place without emitting a new UiState,
        // then runs generateMessage on IO.
        session.messages.add(Message(role = Role.User, content = text, sessionID = session.sessionID))
        CoroutineScope(Dispatchers.IO).launch {
            generateMessage(session)
        }
    }

    fun setClient(client: HttpClient) {
        this.client = client
    }

    fun setCurrentEditedAssistant(assistantID: String) {
        // currentEditedAssistant becomes null when no assistant has this id.
        _settingUiState.update { it ->
            it.copy(currentEditedAssistant = it.assistants.find { it.id == assistantID })
        }
    }

    fun setCurrentSession(session: Session?) {
        // A new UiState is emitted for currentSession, but lastSessionID is set on the same
        // localConfig object in place, and then the whole config is saved.
        _uiState.value = _uiState.value.copy(currentSession = session)
        _uiState.value.localConfig.lastSessionID = session?.sessionID
        CoroutineScope(Dispatchers.IO).launch {
            currentDBRepository.updateLocalConfig(_uiState.value.localConfig)
        }
    }

    fun setModelForSession(session: Session, modelID: String) {
        // The copy replaces the old session in memory first and is then written to the database.
        val newSession = session.copy(modelID = modelID)
        updateSession(session, newSession)
        CoroutineScope(Dispatchers.IO).launch {
            currentDBRepository.updateSession(newSession)
        }
    }
}
