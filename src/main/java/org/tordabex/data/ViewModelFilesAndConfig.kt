/*
 * Base view model that holds the repository, local config, HTTP client and base URL, and exposes
 * three mutable state flows as read-only views. Each network method builds a URL from baseUrl and
 * passes it to safeRequest with a lambda. That lambda decodes the body on success or shows the
 * server's text in a dialog, and the method returns whatever it stored. The hide methods each
 * clear one visibility flag in a state copy.
 */
package org.tordabex.data

import io.ktor.client.call.body
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.tordabex.network.AKtorClient
import org.tordabex.network.jsonParser

abstract class ViewModel() : androidx.lifecycle.ViewModel() {
     private val repo: DBRepository
     private val localConfig: LocalConfig
     private val ktorClient: AKtorClient
     private val baseUrl: String

     /**
      * The setter is private, but the flow itself is public, so outside code can still change its
      * value. The token read by getFiles and launchEpayPayment lives here.
      */
     var _uiState: MutableStateFlow<UiState>
          private set
     val _settingUiState: MutableStateFlow<SettingUiState>
     val _messageEditUiState: MutableStateFlow<MessageEditUiState>
     private val isAutoLoginConfigured: Boolean
     private val cachedModelID2Model: Map<String, Model>

     /** 获取文件列表 */
     suspend fun getFiles(): List<FileInfo>? {
          val originalUrl = "$baseUrl/file/get_files?token=${_uiState.value.token}"

          // Stays null unless the success branch below assigns it, so a non-success status returns
          // null.
          var res: List<FileInfo>? = null
          safeRequest(originalUrl, "加载文件列表失败，请检查网络连接") {
               if (status.isSuccess()) {
                    val json = body<String>()
                    // Decoding into a nullable list means a JSON null body also yields null.
                    res = jsonParser.decodeFromString<List<FileInfo>?>(json)
               } else {
                    // 失败时把服务端返回的内容显示给用户
                    val errorContent = body<String>()
                    showMsgDialog(errorContent)
               }
          }
          return res
     }

     /** 通过模型项目id，获取模型；未缓存时返回占位模型 */
     fun getModelByModelID(modelID: String): Model {
          // Never returns null: an unknown id gets a placeholder whose name embeds the id, so
          // "abc" gives "未找到abc".
          return cachedModelID2Model[modelID] ?: Model(modelID, "未找到${modelID}", 0f, null, false, false)
     }

     /**
      * 加载服务端配置（阻塞）。
      * 成功后检查版本更新。
      */
     suspend fun getRemoteConfigBlocking() {
          val success = reloadRemoteSysConfig(isAutoLoginConfigured)
          if (!success) {
               showMsgDialog("获取配置失败，请检查网络连接", MsgType.Error) {}
               // Returning here skips checkForUpdate, so the update check runs only after the
               // config has loaded.
               return
          }

          checkForUpdate()
     }

     fun getKtorClient(): AKtorClient {
          return ktorClient
     }

     fun getLocalConfig(): LocalConfig {
          return localConfig
     }

     val uiState: StateFlow<UiState>
          get() = _uiState.asStateFlow()

     val settingUiState: StateFlow<SettingUiState>
          get() = _settingUiState.asStateFlow()

     val messageEditUiState: StateFlow<MessageEditUiState>
          get() = _messageEditUiState.asStateFlow()

     fun getRepo(): DBRepository = repo

     fun hideEditWindow() {
          _messageEditUiState.update { it.copy(isVisible = false) }
     }

     fun hideHistoryWindow() {
          _uiState.value = _uiState.value.copy(showHistory = false)
     }

     fun hideOutputDialog() {
          _uiState.update {
               it.copy(outputDialogHidden = true)
          }
     }

     fun hideWebView() {
          _uiState.value = _uiState.value.copy(showWebView = false)
     }

     fun isAutoLoginConfigured(): Boolean {
          return this.isAutoLoginConfigured
     }

     /** 查询付款情况 */
     suspend fun isEpayBillPayed(tradeNo: String): Boolean {
          var res: PaymentStatus? = null
          val encodedTradeNo = tradeNo
          val originalUrl = "$baseUrl/pay/check?out_trade_no=$encodedTradeNo"

          safeRequest(originalUrl, "查询失败，请检查网络连接") {
               if (status.isSuccess()) {
                    res = body<PaymentStatus?>()
               } else {
                    val errorContent = body<String>()
                    showMsgDialog(errorContent)
               }
          }

          // True only when a status was decoded and its isSuccess is true; a null result gives
          // false.
          return res?.isSuccess == true
     }

     /** 创建支付订单 */
     suspend fun launchEpayPayment(money: Float, payMethod: PayMethod): EpayInfo? {
          var res: EpayInfo? = null
          val payTypeParam = payMethod.id
          val token = _uiState.value.token
          val encodedToken = token
          // Float renders with a decimal point, so money 10f appears as money=10.0 in the query.
          val originalUrl = "$baseUrl/pay/launch?money=$money&payment_type=$payTypeParam&token=$encodedToken"

          // Only this request passes useToken = true, even though the token is also in the query
          // string.
          safeRequest(originalUrl, "发起付款失败，请检查网络连接", useToken = true) {
               if (status.isSuccess()) {
                    res = body<EpayInfo?>()
               } else {
                    // 失败时把服务端返回的内容显示给用户
                    val errorContent = body<String>()
                    showMsgDialog(errorContent)
               }
          }

          return res
     }
}
