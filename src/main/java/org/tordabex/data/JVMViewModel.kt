package org.tordabex.data

import com.aallam.ktoken.Tokenizer
import com.aallam.ktoken.loader.LocalPbeLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okio.FileSystem
import org.tordabex.JVMNetwork.KtorClient
import kotlin.system.exitProcess

class JVMViewModel(
    assistantDatabase: AssistantDatabase,
    val sessionDao: SessionDAO = assistantDatabase.sessionDao(),
    val localConfigDAO: LocalConfigDAO = assistantDatabase.localConfigDao(),
    val roomDBRepository: RoomDBRepository = RoomDBRepository(
        sessionDao,
        localConfigDAO
    )
) : ViewModel(
    roomDBRepository,
    runBlocking { roomDBRepository.getLocalConfig() },
    client = KtorClient,
    setDataStoreBaseURL = "https://www.baidu.com"
) {
    // Loaded once, by whichever thread asks first; the others wait for that load and see it.
    val tokenizer: Tokenizer by lazy {
        runBlocking { Tokenizer.of(D2.a_2.b, LocalPbeLoader(FileSystem.SYSTEM)) }
    }

    init {
        println("Loaded $localConfig")
        CoroutineScope(Dispatchers.IO).launch {
            // Starts the load on an IO thread, so countTokens seldom has to wait for it.
            tokenizer
        }
    }

    override fun countTokens(text: String): Int {
        // Waits for the load when it has not completed yet.
        val tokenizer = tokenizer
        return tokenizer.encode(text).size
    }

    override fun exit() {
        exitProcess(0)
    }

    override fun updateLocalConfig(config: LocalConfig) {
        _uiState.update {
            it.copy(localConfig = config.copy())
        }
        CoroutineScope(Dispatchers.IO).launch {
            // Persists the value just written to uiState rather than the argument, after the
            // in-memory update.
            roomDBRepository.updateLocalConfig(uiState.value.localConfig)
        }
    }
}
