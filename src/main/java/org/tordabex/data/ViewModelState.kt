/*
 * Holds the app's UI state in MutableStateFlows and, on construction, starts background coroutines
 * that log in with a saved token, load the remote config and load sessions from the repository.
 * Login, token, sessions and the current session live in _uiState, and assistants with the one
 * being edited live in _settingUiState. Edits copy the data classes and swap the copy in through
 * update. Companion helpers build requests: a multipart file part, and a streaming POST whose
 * query carries the model ID, token and assistant ID.
 */
package org.tordabex.data

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.tordabex.network.AKtorClient
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * Opt-in is needed because init creates new session IDs with Uuid.random.
 */
@OptIn(ExperimentalUuidApi::class)
abstract class ViewModel(
    private val repo: DBRepository,
    val localConfig: LocalConfig,
    private val ktorClient: AKtorClient,
    private val baseUrl: String
) : androidx.lifecycle.ViewModel() {
    /**
     * Taken from the wrapper at construction and declared as var, so it can be reassigned later.
     */
    var client: HttpClient = ktorClient.client
    internal val dialogs = MutableStateFlow<List<Dialog>>(listOf())
    internal val basicDialogs = MutableStateFlow<List<Dialog>>(listOf())

    var _uiState = MutableStateFlow<UiState>(
        UiState(
            localConfig = localConfig,
            remoteConfig = UnknownRemoteConfig,
        )
    )
    internal val _settingUiState = MutableStateFlow<SettingUiState>(
        SettingUiState(assistants = listOf())
    )
    internal val _messageEditUiState = MutableStateFlow<MessageEditUiState>(
        MessageEditUiState()
    )
    val currentDBRepository: DBRepository = repo

    /**
     * Evaluated once at construction: an empty saved token gives false, and later token changes do
     * not update it.
     */
    internal val isAutoLoginConfigured: Boolean = (_uiState.value.localConfig.token != "")

    internal val cachedModelID2Model: MutableMap<String, Model> = mutableMapOf()

    /**
     * Three separate coroutines on Dispatchers.Default, so auto-login, remote config loading and
     * session loading can run concurrently in any order.
     */
    init {
        CoroutineScope(Dispatchers.Default).launch {
            autoLogin()
        }
        // Fetches only while the remote config is still the UnknownRemoteConfig placeholder from
        // the initial state.
        if (uiState.value.remoteConfig == UnknownRemoteConfig)
            CoroutineScope(Dispatchers.Default).launch {
                getRemoteConfigBlocking()
            }

        CoroutineScope(Dispatchers.Default).launch {
            // Sessions are loaded from the repository first, because the resume branch below
            // searches this list for lastSessionID.
            _uiState.update { old ->
                old.copy(sessions = currentDBRepository.getSessions().toMutableList())
            }

            if (localConfig.resumeSessionOnStart) {
                // If no stored session matches lastSessionID, find returns null and null is passed
                // on.
                setCurrentSession(_uiState.value.sessions.find { it.sessionID == localConfig.lastSessionID })
            } else {
                // The fresh session gets a random UUID, the configured default model, no messages,
                // and the history limit as its message cap.
                val tmpSession  = Session(
                    sessionID = Uuid.random().toString(),
                    title = "新建对话",
                    modelID = localConfig.defaultModelID,
                    messages = mutableListOf(),
                    maxMessageCount = _uiState.value.localConfig.historyMessageLimit,
                )
                _uiState.update { old ->
                    // the new session is appended to the current list itself
                    val dialogs = old.sessions
                    dialogs.add(tmpSession)
                    old.copy(currentSession = tmpSession, sessions = dialogs)
                }
                // Remote creation runs in its own coroutine, so the local session is already
                // current before the network call finishes.
                CoroutineScope(Dispatchers.Default).launch {
                    createNewSessionRemote(tmpSession)
                }
            }
        }
    }

    public fun addMemory(assistant: Assistant, memory: Memory) {
        // Appending builds a new list, and the assistant with this ID is then swapped for a copy
        // carrying it.
        val newMemorys = assistant.memories + memory
        updateAssistant(assistant.id, assistant.copy(memories = newMemorys.toMutableList()))
    }

    fun addMessage(session: Session, message: Message) {
        // Each message is copied into a new list, so the passed session's list is not changed;
        // updateSession receives both the old and the new session.
        val msgs = session.messages.map { it.copy() }.toMutableList()
        msgs.add(message)
        val newDialog = session.copy(messages = msgs)
        return updateSession(session, newDialog)
    }


    suspend fun autoLogin() {
        println("_uiState.value.localConfig: ${_uiState.value.localConfig}")
        val localConfig = _uiState.value.localConfig
        // An empty token means there is no saved login, so nothing is set.
        if (localConfig.token == "") return
        _uiState.update { oldState ->
            oldState.copy(token = localConfig.token, isLogin = true)
        }
        // Assistants are fetched only after account info succeeds; on failure the token and
        // isLogin flag stay set.
        val success: Boolean = getAccountInfo()
        if (success) {
            println("自动登录成功")
            getAssistants()
        }
    }


    /**
     * Every assistant whose id equals oldID is replaced, and all others are kept as they are.
     */
    private fun updateAssistant(oldID: String, newAssistant: Assistant) {
        _settingUiState.update { oldState ->
            val newAssistants = oldState.assistants.map { assistant ->
                if (assistant.id == oldID)
                    newAssistant
                else
                    assistant
            }
            // currentEditedAssistant is looked up again by oldID, so it becomes null if
            // newAssistant carries a different id.
            oldState.copy(
                assistants = newAssistants,
                currentEditedAssistant = newAssistants.find { it.id == oldID })
        }
    }

    companion object {
        private fun ignoreDialog(dialog: Dialog) {}

        private fun launchRemoteConfigLoad(model: ViewModel) {
            CoroutineScope(Dispatchers.Default).launch {
                model.getRemoteConfigBlocking()
            }
        }

        private fun dismissAndInvoke(model: ViewModel, callback: () -> Unit, dialog: Dialog) {
            // The dialog is dismissed before the callback runs.
            model.dismissDialog(dialog)
            callback()
        }

        private fun addFilePart(byteArray: ByteArray, fileName: String, builder: FormBuilder) {
            // Adds a form part named "file" whose Content-Disposition carries the given file name.
            builder.append("file", byteArray, Headers.build {
                append(HttpHeaders.ContentType, "multipart")
                append(HttpHeaders.ContentDisposition, "filename=$fileName")
            })
        }

        /**
         * Makes the builder a POST with model_id, token and assistant_id query parameters, read at
         * call time from the session and the current UI state; the message content becomes the
         * body and may be null.
         */
        private fun configureMessageStream(
            currentDialog: Session,
            model: ViewModel,
            messageContent: String?,
            sseBuilder: HttpRequestBuilder
        ) {
            sseBuilder.method = HttpMethod.Post
            sseBuilder.parameter("model_id", currentDialog.modelID)
            sseBuilder.parameter("token", model._uiState.value.token)
            sseBuilder.parameter("assistant_id", currentDialog.currentAssistantID)
            sseBuilder.setBody(messageContent)
        }

        private fun safeRequestCallback() {}
        private fun noOpCallback() = Unit

    }

}
