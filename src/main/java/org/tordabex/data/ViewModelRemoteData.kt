/*
 * Fetches data for the UI from a remote HTTP server at baseUrl, usually passing the current token
 * from _uiState in the query string. Each method builds a URL and hands it to safeRequest with an
 * error message and a response callback. The callback either updates a state flow or writes a
 * local variable that the method reads once safeRequest returns. If the callback does not run, the
 * method sees only the variable's initial value.
 */
package org.tordabex.data

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.tordabex.network.jsonParser

abstract class ViewModel : androidx.lifecycle.ViewModel() {
    val baseUrl: String
    var client: HttpClient
    val dialogs: MutableStateFlow<List<Dialog>>
    val basicDialogs: MutableStateFlow<List<Dialog>>
    var _uiState: MutableStateFlow<UiState>
    private val _settingUiState: MutableStateFlow<SettingUiState>
    val currentDBRepository: DBRepository

    /**
     * Maps each message to a role id and text packet, sends them as one JSON query parameter, and
     * returns the response body as the title.
     */
    suspend fun generateTitle(conversation: List<Message>): String? {
        val jsonConversation = conversation.map { MessagePacket(
            role = it.role.id,
            body = it.text
        )

        }
        // URL-encoding keeps the JSON's quotes, braces and commas from breaking the query string.
        val messages = Json.encodeToString(jsonConversation).encodeURLParameter(false)
        var generatedTitle = ""
        val url = "${baseUrl}/generate_title?token=${_uiState.value.token}&messages=${messages}"
        safeRequest(url, "自动生成标题失败，请检查网络连接", callback = { r ->
            generatedTitle =  r.body<String>()
        })
        // An empty title means nothing was generated
        return generatedTitle.takeUnless { it == ""}
    }
    /**
     * Returns the raw body text, typed as Any?, or null if the callback never set it.
     */
    suspend fun getAccountInfo(): Any?{
        val token = _uiState.value.token
        val url = baseUrl + "/user/get_account_info?token=${token}"
        println("使用token*** 获取账户信息")
        var res : Any? = null
        safeRequest(url, "获取账户信息失败，请检查网络连接", callback = { r ->
            res = r.body<String>()
        })
        return res
    }

    suspend fun getAnnouncements(){
        val url = "${baseUrl}/user/announcement"
        safeRequest(url, "公告拉取失败", callback = {
            val resList = it.body<List<Announcement>>()
            resList.forEach { t: Announcement -> t.text = t.text.replace("\\n","\n") }
            _uiState.update { state ->
                state.copy(
                    announcements = resList,
                )
            }
        })
    }

    suspend fun getAssistants(){
        val url = "${baseUrl}/assistant/get_assistants?token=${_uiState.value.token}"
        var list: List<Assistant>? = null
        safeRequest(url, "加载助手列表失败", callback = {
            if (it.status.isSuccess()){
                list = jsonParser.decodeFromString<List<Assistant>>(it.body<String>())
            }
            else{
                val errMsg = it.body<String>()
                showMsgDialog(errMsg)
            }
        })
        (list ?: listOf()).also {
            _settingUiState.update { state ->
                state.copy(
                    assistants = it,
                )
            }
        }
    }

    /**
     * Uses the same success and error handling as getAssistants but returns the list instead of
     * storing it, so callers get null on failure.
     */
    suspend fun getBills(): List<EpayBill>? {
        val url = "${baseUrl}/user/get_epay_bills?token=${_uiState.value.token}"
        var list: List<EpayBill>? = null
        safeRequest(url, "获取账单列表失败，请检查网络连接", callback = {
            if (it.status.isSuccess()){
                list = jsonParser.decodeFromString<List<EpayBill>>(it.body<String>())
            }
            else{
                val errMsg = it.body<String>()
                showMsgDialog(errMsg)
            }
        })
        return  list
    }

}
