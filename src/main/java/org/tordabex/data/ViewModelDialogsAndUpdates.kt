/*
 * Abstract base ViewModel that holds the UI state flows, a queue of dialogs and the editing of
 * sessions, messages and assistant memories. Dialogs are shown by appending to a state-flow list
 * and closed by running their onIgnore hook and then removing them. Session and message edits
 * build copies that replace the matching session in _uiState and are written to
 * currentDBRepository on an IO coroutine, and most of them go through updateSession. uploadFile
 * needs client and baseUrl assigned first, and subclasses supply the repository, token counting,
 * config handling and exit.
 */
package org.tordabex.data

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

abstract class ViewModel() : androidx.lifecycle.ViewModel() {
    /**
     * lateinit, so calling uploadFile before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var client: HttpClient
    lateinit var baseUrl: String

    abstract val currentDBRepository: DBRepository
    var _uiState = MutableStateFlow(UiState())
    val _settingUiState = MutableStateFlow(SettingUiState())
    /**
     * List order is the order of showDialog calls, and the same dialog may appear more than once.
     */
    private val dialogs = MutableStateFlow<List<Dialog>>(emptyList())
    private val basicDialogs = MutableStateFlow<List<BasicDialog>>(emptyList())


    abstract fun updateLocalConfig(localConfig: LocalConfig)
    abstract fun countTokens(s: String): Int
    abstract fun exit()

    fun showDialog(dialog: Dialog) {
        dialogs.update { it + dialog }
    }

    /**
     * Only runs the hook and leaves the dialog in the list; closeDialog removes it.
     */
    private fun ignoreDialog(dialog: Dialog) {
        dialog.onIgnore?.invoke(dialog)
    }

    /**
     * List minus removes the first element equal to dialog, so a duplicate added twice needs two
     * closes.
     */
    private fun closeDialog(dialog: Dialog) {
        dialogs.update { it - dialog }
    }

    /**
     * Order is the dialog's onIgnore hook, then the caller's onClose, then removal from the list.
     */
    private fun dismissAndInvoke(
        model: ViewModel,
        onClose: () -> Unit,
        dialog: Dialog
    ) {
        model.ignoreDialog(dialog)
        onClose()
        model.closeDialog(dialog)
    }

    fun safeRequestCallback(callback: () -> Unit): () -> Unit {
        return callback ?: ::noOpCallback
    }

    private fun noOpCallback() {
    }

    /**
     * The dialog's own callback closes it through dismissAndInvoke, so onClose runs before the
     * dialog leaves the list.
     */
    fun showMsgDialog(msg: String, msgType: MsgType = MsgType.Error, onClose: () -> Unit = {}) {
        showDialog(Dialog((msgType), msg) { dialog ->
            dismissAndInvoke(this@ViewModel, onClose, dialog)
        })
    }

    fun dismissDialog(dialog: Dialog) {
        ignoreDialog(dialog)
        closeDialog(dialog)
    }


    fun showBasicDialog(basicDialog: BasicDialog) {
        basicDialogs.update { it + basicDialog }
    }


    /**
     * Builds a fresh UiState from defaults and carries over only the listed fields, so every other
     * field, such as webViewVisible or historyVisible, goes back to its default value.
     */
    fun fresh() {
        _uiState.update {
             UiState(
                      config = it.config,
                      sessions = it.sessions,
                      assistants=it.assistants,
                      defaultAssistant = it.defaultAssistant,
                      currentAssistant = it.currentAssistant,
                      currentSession = it.currentSession,
                      fontSize = it.fontSize,
                      theme = it.theme,
                      token = it.token,
                      serverPort = it.serverPort,
                      tagColor = it.tagColor
            )
          }
    }

    fun showWebView(html: String) {
        _uiState.value = _uiState.value.copy(
            webViewHtml = html,
            webViewVisible = true
        )
    }



    /**
     * Returns the parsed FileInfo on a 2xx status and null on any other status or on an exception,
     * which is printed rather than rethrown.
     */
    suspend fun uploadFile(name: String, mByteArray: ByteArray) :FileInfo? {
        val dialog = Dialog(MsgType.Display, "上传中") { }
        try {
            showDialog(dialog)
            // The token is appended to the query string as it is, without URL encoding.
            val response = client.post(baseUrl + "/file/upload?token=" + _uiState.value.token) {
                headers {
                    uploadFileHeaders(this)
                }
                setBody(
                    MultiPartFormDataContent(
                        formData {
                            addFilePart(mByteArray, name) { }
                        }
                    )
                )
            }
            if (response.status.isSuccess()) {
                dismissDialog(dialog)
                val string = response.body<String>()
                println(string)
                return response.body<FileInfo>()
            }

        } catch (e: Exception) {

            println(e)
        } finally {
            // finally runs on every path, including the successful return.
            dismissDialog(dialog)
        }
        return null
    }


    fun setServerPort(port: Int) {
        _uiState.update { it.copy(serverPort = port) }
    }

    fun showSessionSetting() {
        _settingUiState.update { it.copy(visible = true) }
    }

    fun showHistoryWindow() {
        _uiState.value = _uiState.value.copy(historyVisible = true)
    }


    /**
     * Changes the session object in place and then calls fresh() so that a new UiState value is
     * published. The database write runs in a new CoroutineScope that is not bound to the
     * ViewModel's lifecycle.
     */
    fun updateSessionTitle(session: Session, title: String) {
        session.let {
            it.title = title
            it.titleGenerated = true
            println("生成标题 $title")
            fresh()
            CoroutineScope(Dispatchers.IO).launch {
                currentDBRepository.updateSession(it)
            }
        }
    }

    /**
     * The target index applies to the list after removal. For example, with [a,b,c], from=0 and
     * to=2, removing a leaves [b,c], and inserting at 2 gives [b,c,a]. An index out of range
     * throws IndexOutOfBoundsException.
     */
    fun swapMessage(session: Session, from: Int, to: Int) {
        session.messages.map { it.copy() }.toMutableList().apply {
            add(to, this.removeAt(from))
            updateSession(session, session.copy(messages = this))
        }

    }

    fun updateMessageIsPinned(message: Message, isPinned: Boolean) {
        updateMessage(message, message.copy(isPinned = isPinned))
    }

    fun updateMessageText(message: Message, text: String) {
        updateMessage(message, message.copy(text = text))
    }

    fun updateSessionCurrentAssistant(session: Session, currentAssistant: Assistant) {
        updateSession(session, session.copy(assistantId = currentAssistant.id))
    }

    fun updateSessionAssistant(session: Session, b: Boolean) {
        updateSession(session, session.copy(assistantEnabled = b))
    }

    fun updateSessionMessageLimitEnabled(session: Session, b: Boolean) {
        updateSession(session, session.copy(messageLimitEnabled = b))
    }

    fun updateSessionHistoryMessageLimit(session: Session, limit: Int) {
        updateSession(session, session.copy(historyMessageLimit = limit))
    }

    /**
     * The database write is launched first, and the in-memory state is updated synchronously.
     * Sessions are matched by sessionID. currentSession is looked up again in the new list, so it
     * points at the new copy, or becomes null if its ID is no longer present.
     */
    fun updateSession(session: Session, newSession: Session) {
        CoroutineScope(Dispatchers.IO).launch {
            currentDBRepository.updateSession(newSession)
        }
        _uiState.update { currentState ->
            val newSessions = currentState.sessions.map {
                if (it.sessionID == session.sessionID) {
                    newSession
                } else {
                    it
                }
            }.toMutableList()
            // Re-resolve the current session against the replaced list
            val newCurrentSession = newSessions.firstOrNull {
                it.sessionID == currentState.currentSession?.sessionID
            }
            currentState.copy(
                sessions = newSessions,
                currentSession = newCurrentSession
            )
        }
    }

    /**
     * Reads a single snapshot of the state. If no session has the message's sessionID, nothing
     * changes. Within the session, the message is matched by id.
     */
    fun updateMessage(message: Message, newMessage: Message) {
        _uiState.value.let { uiState ->
            val session = uiState.sessions.find {
                it.sessionID == message.sessionID
            }
            session?.let {
                val sessionMessages = session.messages.map {
                    if (it.id == message.id) newMessage else it
                }.toMutableList()
                val newSession = session.copy(messages = sessionMessages)
                updateSession(session, newSession)
                CoroutineScope(Dispatchers.IO).launch {
                    currentDBRepository.updateSession(newSession)
                }
            }
        }
    }

    /**
     * Replaces the memory that has the same id in the assistant's list; if no id matches, the list
     * is copied unchanged.
     */
    fun updateMemory(
        current: Assistant, memory: Memory
    ) {
        current.let {
            updateAssistant(it.id,
                it.copy(
                    memories = it.memories
                        .map { if (it.id == memory.id) memory else it }
                        .toMutableList()
                )
            )
        }
    }


}
