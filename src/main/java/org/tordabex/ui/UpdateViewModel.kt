/*
 * Downloads an update APK over HTTP into a fixed file under downloadPath and later hands that same
 * file to the system installer. downloadUpgrade streams the response body to disk through the
 * toFile extension and publishes status and percent progress through _uiState. requestInstall
 * rebuilds the same path, so it only makes sense after a download has reached Success.
 */
package org.tordabex.ui

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpMethod
import io.ktor.http.contentLength
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.tordabex.JVMNetwork.KtorClient

class UpdateViewModel(val downloadPath: String) : ViewModel() {

    private val client = KtorClient.client
    /**
     * Starts Idle with 0 progress, and only downloadUpgrade changes it afterwards.
     */
    val _uiState = MutableStateFlow(UpdateUiState(DownloadStatus.Idle, 0))
    val uiState: StateFlow<UpdateUiState>
        get() = _uiState.asStateFlow()

    /**
     * The name is fixed, so each download overwrites the previous file, because outputStream
     * truncates it.
     */
    val fileName = "chatique.apk"

    fun requestInstall(context: Context) {
        // This must match a FileProvider authority declared for the app, or getUriForFile throws.
        val authority = "${context.packageName}.fileprovider"
        val file = File("$downloadPath/$fileName")

        // Use FileProvider to get a content:// URI for the file
        val uri = FileProvider.getUriForFile(context, authority, file)

        // Creating an intent to install the APK
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI, and NEW_TASK allows starting
            // from a non-Activity context.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    suspend fun downloadUpgrade(uri: String) {
        try {

            // Progress is not reset here, so it keeps its previous value until the first chunk
            // arrives.
            _uiState.update { current ->
                current.copy(
                    status = DownloadStatus.Downloading,
                )
            }

            // The response stays open only inside execute, so the whole body is written to disk
            // within this block.
            client.prepareGet(uri){
                method = HttpMethod.Get
            }.execute { httpResponse ->

                val contentLength: Long = httpResponse.contentLength() ?: -1L
                val channel: ByteReadChannel = httpResponse.bodyAsChannel()

                channel.toFile(File(downloadPath, fileName)) { read ->
                    // Without a known length (-1, or 0) there is no progress to show.
                    if (contentLength > 0) {
                        // For example, 512000 of 2048000 bytes read gives 25; integer division
                        // truncates.
                        val progress80 = (read * 100) / contentLength

                        _uiState.update { current ->
                            current.copy(
                                progress = progress80.toInt(),
                            )
                        }
                    }
                }

                // This is reached only after toFile has drained the channel; any exception instead
                // ends in Failed.
                _uiState.update { current ->
                    current.copy(
                        status = DownloadStatus.Success,
                    )
                }
            }

        } catch (ex: Exception){
            println(ex)
            _uiState.update { current ->
                current.copy(
                    status = DownloadStatus.Failed,
                )
            }
        }
    }

    private suspend fun ByteReadChannel.toFile(file: File, onProgress: (Long) -> Unit) {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var bytesRead: Int
        var totalBytes: Long = 0

        file.outputStream().buffered(DEFAULT_BUFFER_SIZE).use { output ->
            while (!isClosedForRead) {
                // Only positive counts are written, and the running total is reported after each
                // chunk.
                bytesRead = readAvailable(buffer, 0, buffer.size)
                if (bytesRead > 0) {
                    output.write(buffer, 0, bytesRead)
                    totalBytes += bytesRead
                    onProgress(totalBytes)
                }
            }
        }
    }
}
