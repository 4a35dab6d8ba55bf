/*
 * Holds the app's screen state in MutableStateFlow holders and sends server calls through
 * safeRequest. Each call gets a URL built from baseUrl, the token from _uiState for account
 * actions, and an error text. Replies either replace state with copy-based values or open message
 * dialogs through showMsgDialog. Sessions live in a mutable list inside UiState, so in-place edits
 * are followed by fresh to emit a new state. Local storage writes go to DBRepository on the IO
 * dispatcher.
 */
package org.tordabex.data

import io.ktor.client.call.body
import io.ktor.http.HttpStatusCode
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import kotlin.reflect.typeOf
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

import org.tordabex.expects.platform

abstract class ViewModel : androidx.lifecycle.ViewModel() {

    private var currentCID: Int = -1

    private val baseUrl: String = "https://assistant.example"

    /**
     * Dialog lists shown by the UI; the dismiss methods subtract one element, and List minus
     * removes only the first equal entry.
     */
    private val dialogs = MutableStateFlow(listOf<Dialog>())
    private val basicDialogs = MutableStateFlow(listOf<BasicDialog>())

    var _uiState = MutableStateFlow(UiState())

    val _settingUiState = MutableStateFlow(SettingUiState())

    private val _messageEditUiState = MutableStateFlow(MessageEditUiState())

    val currentDBRepository: DBRepository = DBRepository()

    suspend fun checkForUpdate(){
        safeRequest(
            "${baseUrl}/get_release_info?platform="+platform.name,
            "检查更新失败，请检查网络连接",
            )
        {
            val releaseInfo =  it.getJsonElement().jsonObject
            // Each !! lookup throws when the reply lacks the platform key or one of these fields,
            // and toLong below throws on a non-numeric code.
            val platformDetail = releaseInfo[platform.name]!!.jsonObject
            val url = platformDetail["url"]!!.jsonPrimitive.content
            // The version check compares numbers, so "10" is above "9". When versionCode yields
            // nothing, the dialog still reports that there is no new version.
            platformDetail["version_code"]!!.jsonPrimitive.let { vCode -> versionCode.getOrNull()?.let { vCurrent ->
                if (vCode.content.toLong() > vCurrent.toString().toLong()) {

                    var msg = platformDetail["description"]!!.jsonPrimitive.content
                    // The divider is appended straight after the description, so it starts a new
                    // line only if the description ends with one.
                    msg += "------\n$url"

                    showMsgDialog(msg, MsgType.Info)
                } else showMsgDialog("暂无新版本", MsgType.Info)
            } ?: showMsgDialog("暂无新版本", MsgType.Info) }
        }
    }

    suspend fun checkin() {
        safeRequest(
            "${baseUrl}/user/checkin?token=" + _uiState.value.token,
            "签到失败，请检查网络连接",
            true,
        ) {
            // Only an exact 200 counts as success; any other status, including other 2xx codes,
            // shows nothing and leaves haveCheckin unchanged.
            if (it.status == HttpStatusCode.OK) {
                showMsgDialog(
                    "签到成功！",
                    MsgType.Info
                )
                // A new state with a changed copy of accountInfo, so StateFlow collectors see it.
                _uiState.update { state -> state.copy(accountInfo = state.accountInfo.copy(haveCheckin = true)) }
            }

        }
    }

    fun cleanSession(session: Session) {
        // The copy gets a fresh empty list, so the old session object keeps its messages.
        updateSession(session, session.copy(messages = mutableListOf()))
    }



    suspend fun confirmPayment(paymentAuthID: String, paymentAmount: Float){

        println("confirm payment")

        // The auth id is URL-encoded but the token is not, and the Float amount uses its toString
        // form, for example 9.5 becomes "9.5".
        safeRequest(
            "${baseUrl}/payment/confirm_payment?" +
                    "payment_auth_id=${paymentAuthID.encodeURLParameter()}&" +
                    "payment_amount=${paymentAmount}&" +
                    "token=" + _uiState.value.token
            ,
            "提交失败，请检查网络",
            true,
        ) {
            if (it.status.isSuccess())
                showMsgDialog("提交成功！", MsgType.Info)
            else
                showMsgDialog(it.body<String>())
        }

    }

    suspend fun createAssistant() {
        safeRequest(
            "${baseUrl}/assistant/create_assistant?token=" + _uiState.value.token,
            "创建失败"
        ) { resp ->
            if (resp.status.isSuccess()) {
                _settingUiState.update {
                    it.copy(
                        assistants = it.assistants + resp.body<Assistant>()
                    )
                }
            } else {
                showMsgDialog(resp.body<String>())
            }
        }
    }

    @OptIn(ExperimentalUuidApi::class)
    fun createSession(modelID: String, title: String) {
        // The id is a random UUID string, and historyMessageLimit is copied from the local config
        // at creation, so later config changes do not reach this session.
        Session(
            Uuid.random().toString(),
            title,
            modelID,
            false,
            messages = mutableListOf(),
            historyMessageLimit = _uiState.value.localConfig.historyMessageLimit
        ).also { session ->
            _uiState.value.sessions.add(session)
            // add changes the list inside the current state without emitting, so this call is what
            // shows the session.
            fresh()
            // The UI already shows the session before this write finishes, and the scope is not
            // tied to the ViewModel's lifecycle.
            CoroutineScope(Dispatchers.IO).launch {
                currentDBRepository.addSession(session)
            }
        }
    }

    fun dismissBasicDialog(dialog: BasicDialog){
        basicDialogs.update { it-dialog }
    }



    fun dismissDialog(dialog: Dialog) {
        dialogs.update {
            it - dialog
        }
    }

    fun dismissSessionSetting() {
        _settingUiState.update {
            // Positional copy sets only the first property of SettingUiState to false.
            it.copy(false)
        }
    }

    fun editMessage(message: Message) {
        _messageEditUiState.update {
            // Positional copy puts the message and true into the first two properties of
            // MessageEditUiState.
            it.copy(message, true)
        }
    }

    suspend inline fun <reified T> fetchData(url: String, desc: String?): T? {
        // Stays null unless the callback runs, so callers get null when the request does not
        // complete successfully.
        var data: T? = null
        safeRequest(url,
            desc ?: "获取${typeOf<T>().toShortName()}失败，请检查网络连接"
        ) {
            data = it.body<T>()
        }
        return data
    }


    suspend inline fun <reified T> fetchDataList(url: String, desc: String?): List<T>? {
        var data: List<T>? = null
        safeRequest(url,
            desc ?: "获取${typeOf<T>().toShortName()}列表失败，请检查网络连接"
        )    {
            data = it.body<List<T>>()
        }
        return data
    }

    // Flip the id so collectors receive a new state after in-place list changes
    fun fresh() {
        _uiState.update {
            // With id 0 this gives 1, and the next call gives 0 again.
            it.copy(id = 1 - _uiState.value.id)
        }
    }

}
