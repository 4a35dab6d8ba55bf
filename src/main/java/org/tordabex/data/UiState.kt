/*
 * Groups account, config, session, dialog, announcement and proxy values in one data class;
 * remoteConfig and localConfig have no defaults, so every construction must supply them.
 */
package org.tordabex.data

/**
 * remoteConfig and output are var and sessions is a MutableList, so these can change in place
 * without copy(); token may be null but defaults to an empty string.
 */
data class UiState(
    val serverPort: Int = 0,
    val accountInfo: AccountInfo = AccountInfo(),
    var remoteConfig: RemoteConfig,
    val localConfig: LocalConfig,
    val isLogin: Boolean= false,
    val token: String? = "",
    val id : Int = 0,
    val sessions: MutableList<Session> = ArrayList(),
    val currentSession: Session? = null,
    val showOutputDialog: Boolean = false,
    val showChatHistory: Boolean = true,
    val showWebview: Boolean = false,
    val html: String = "",
    var output: String = "",
    val announcements: List<Announcement> = emptyList(),
    val proxyAddress:String = "127.0.0.1",
    val proxyPort:Int = 7890,
    val isProxyEnabled: Boolean = false
)
