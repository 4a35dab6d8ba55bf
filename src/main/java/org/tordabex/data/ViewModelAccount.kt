package org.tordabex.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.ktor.client.call.body
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds one shared UiState flow that every method reads through value and replaces through update
 * with copy, while network calls go through safeRequest and write their results back into that
 * state.
 */
abstract class ViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The setter is private, so only this class can swap the flow object; other code changes the
     * state through update on the flow.
     */
    var _uiState = MutableStateFlow(UiState())
        private set
    val baseUrl: String
    /**
     * Maps model id to model and is rebuilt from scratch on each successful config reload, so ids
     * from an earlier config do not linger.
     */
    private val cachedModelID2Model = mutableMapOf<String, Model>()
    val localConfig: LocalConfig

    val currentDBRepository: DBRepository

    suspend fun launchPayment(): Any? {
        val url = "$baseUrl/payment/launch_payment?token=${_uiState.value.token}"
        // res stays null if the safeRequest block never runs, and the caller gets that null.
        var res: Any? = null
        safeRequest(url, "发起付款失败", true) {
            res = launchPaymentCallback(it)
        }
        return res
    }

    /**
     * 登录
     */
    fun login(username: String, password: String) {
        // A fresh scope on Dispatchers.Default is not tied to the ViewModel lifecycle, so the work
        // keeps running after the ViewModel is cleared.
        CoroutineScope(Dispatchers.Default).launch {
            // Each value is URL-encoded, so characters such as & or = inside a username or
            // password cannot break the query string.
            val url =
                "$baseUrl/user/get_token?username=${URLEncoder.encode(username, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}"
            safeRequest(url, "请求失败，请检查网络", true, "登录中...") {
                loginCallback(it)
            }
            // 保存本地配置
            currentDBRepository.updateLocalConfig(_uiState.value.localConfig)
            // 登录后重新加载助手信息
            getAssistants()
        }
    }

    /**
     * 退出登录
     */
    fun logout() {
        // Only isLogin and token are reset; sessions and local config stay in the state.
        _uiState.update { state ->
            state.copy(
                isLogin = false,
                token = ""
            )
        }
    }

    /**
     * 重新生成消息
     */
    fun regenerateMessage(message: Message) {
        val currentSession = _uiState.value.currentSession ?: return
        // Example: with messages [u0, a1, u2, a3], regenerating a3 (index 3, Assistant) keeps
        // take(3) = [u0, a1, u2], and regenerating u2 (index 2, user) also keeps take(3), so the
        // user message itself survives.
        val messageIndex = currentSession.messages.indexOf(message)
        if (message.role == Role.Assistant) {
            currentSession.messages = currentSession.messages.take(
                messageIndex
            ).toMutableList()
        } else {
            currentSession.messages = currentSession.messages.take(
                messageIndex + 1
            ).toMutableList()
        }
        fresh()
        // Generation starts in the background only after the trimmed list has been assigned and
        // fresh() has run.
        CoroutineScope(Dispatchers.Default).launch {
            generateMessage(currentSession)
        }
    }

    /**
     * 注册
     */
    fun register(email: String, username: String, password: String, inviteCode: String) {
        CoroutineScope(Dispatchers.Default).launch {
            val url =
                "$baseUrl/user/register?email=${URLEncoder.encode(email, "UTF-8")}&username=${URLEncoder.encode(username, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}&invite_code=${URLEncoder.encode(inviteCode, "UTF-8")}"
            safeRequest(url, "请求失败，请检查网络", true, "注册中...") {
                registerCallback(it, username, password)
            }
        }

    }

    /**
     * 从远程重新加载系统配置
     */
    suspend fun reloadRemoteSysConfig(showError: Boolean): Boolean {
        // 加载云端信息
        var loadSuccess = false
        safeRequest(
            "$baseUrl/user/get_sys_config",
            "加载失败",
            showError,
            "加载配置中"
        ) {
            // Ktor's body() deserializes the response into RemoteConfig.
            var remoteConfig: RemoteConfig = it.body()
            // 空描述替换为 null
            remoteConfig = remoteConfig.copy(
                availableModels = remoteConfig.availableModels.map { model ->
                    if (model.description == "") {
                        model.copy(description = null)
                    } else {
                        model
                    }
                }
            )
            // The cache is cleared before it is refilled, so removed models are dropped.
            cachedModelID2Model.clear()
            for (model in remoteConfig.availableModels) {
                cachedModelID2Model[model.id] = model
            }
            _uiState.update { state ->
                state.copy(
                    remoteConfig = remoteConfig
                )
            }
            println("刷新成功")
            // The flag is set only after parsing, caching and the state update have all finished.
            loadSuccess = true
        }
        return loadSuccess
    }

    /**
     * 删除所有会话
     */
    fun removeAllSessions() {
        val modelID = _uiState.value.localConfig.defaultModelID
        val sessions = _uiState.value.sessions
        // The ids are collected before clear() because sessions is the same list object held in
        // the state, and clearing it first would leave no ids to delete.
        val sessionIDList = sessions.map { session ->
            session.sessionID
        }
        sessions.clear()
        createSession(modelID)
        setCurrentSession(sessions.first())
        CoroutineScope(Dispatchers.Default).launch {
            // Stored sessions are deleted by id in the background after the in-memory list has
            // already been reset.
            removeAllSessionsBlock(sessionIDList)
        }
    }


}
