/*
 * Shows the current chat session on Android as a scrolling list of message cards, with an input
 * bar laid over the bottom edge. All data comes from the view model's uiState flow, and each send
 * goes back out through viewModel.sendMessage, so new messages appear only when uiState is
 * updated. If the session's model supports files, FilePicker fills a shared list whose URLs are
 * added to the outgoing text. Tapping a card toggles its toolbar, and the id of the tapped message
 * is stored, so at most one card shows its toolbar at a time.
 */
package org.tordabex

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Card
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import components.ClickableIcon
import components.MessageCard

import java.util.UUID

import org.tordabex.data.FileInfo
import org.tordabex.data.JVMViewModel
import org.tordabex.data.Message
import org.tordabex.data.Role
import org.tordabex.expects.FilePicker

/**
 * A tool-button slot that draws nothing. It is passed to every MessageCard here, so cards on
 * Android get no extra buttons.
 */
val androidMessageCardToolButton: @Composable RowScope.(Message, JVMViewModel) -> Unit = { _, _ -> }

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AndroidHistory(viewModel: JVMViewModel, modifier: Modifier) {
    val uiState by viewModel.uiState.collectAsState()
    val state = rememberLazyListState()
    // Holds the id of the message whose toolbar is open, or null when none is open.
    var showToolBarIndex by remember { mutableStateOf<String?>(null) }
    var input by remember { mutableStateOf("") }
    // Falls back to an empty list when there is no session, so the list code below never sees
    // null.
    val messages by remember { derivedStateOf { uiState.currentSession?.messages ?: emptyList() } }
    // A snapshot list shared with FilePicker, which adds picked files to it. It is cleared only
    // after a send made while files are supported.
    val selectedFiles = remember { mutableStateListOf<FileInfo>() }

    // Computed again only when the session's model id or the remote config changes, not on every
    // recomposition.
    val supportFiles = remember(uiState.currentSession?.modelID, uiState.remoteConfig) {
        viewModel.getModelByModelID(uiState.currentSession?.modelID ?: "").supportFiles
    }
    println("recompose")
    // Restarts only when the session id changes, so switching sessions jumps to the last message,
    // but new messages in the same session do not scroll the list. With 5 messages it scrolls to
    // index 4. That is the last message card, because the greeting item exists only when the list
    // is empty and the spacer comes after the messages.
    LaunchedEffect(uiState.currentSession?.sessionID) {
        uiState.currentSession?.messages?.let {
            if (it.isNotEmpty()) {
                state.animateScrollToItem(it.size - 1)
            }
        }
    }
    Box(modifier.fillMaxSize()) {
        // Only an exactly empty input is ignored, so whitespace is still sent. Selected files are
        // never sent without text. When supportFiles is false, the selected files are neither sent
        // nor cleared.
        fun send() {
            if (input != "") {
                if (supportFiles) {
                    // The URLs of the selected files are appended below the text
                    var text = input + "\n"
                    // Example: input "hi" with files a and b gives "hi\n\na\nb", a blank line and
                    // then one URL per line.
                    selectedFiles.forEach { text = text + "\n" + it.url }
                    println(text)
                    selectedFiles.clear()
                    viewModel.sendMessage(text)
                } else {
                    viewModel.sendMessage(input)
                }
                // Clearing after the send also resets the text field, because input is its value.
                input = ""
            }
        }

        // Fades between the no-session hint and the list, keyed only on whether a session exists.
        Crossfade(uiState.currentSession == null, Modifier.fillMaxSize(), label = "") { noSession ->
            if (noSession) {
                Text(
                    "当前无会话。向右滑动可查看会话列表",
                    Modifier.fillMaxWidth(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            } else {
                LazyColumn(
                    Modifier.fillMaxWidth(),
                    state,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A greeting card for an empty session. It gets a new random id each time it
                    // is composed, and its toolbar is always off.
                    if (messages.isEmpty()) item {
                        MessageCard(
                            Modifier.animateItemPlacement().fillMaxWidth().padding(start = 16.dp, end = 16.dp)
                                .background(Color(0xFFF2F8FA)),
                            message = Message(
                                role = Role.Assistant,
                                text = "有什么可以帮您？",
                                id = UUID.randomUUID().toString()
                            ),
                            viewModel = viewModel,
                            showToolBar = false,
                            toolButton = androidMessageCardToolButton,
                        ) {}
                    }
                    // The key joins the id with the role id, so equal ids with different roles
                    // stay apart. LazyColumn requires keys to be unique, so a repeated pair fails.
                    items(messages, key = { it.id + it.role.id }) { m ->
                        val message by remember(m.text) { derivedStateOf { m } }
                        MessageCard(
                            Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp)
                                .background(Color(0xFFF2F8FA))
                                .animateItemPlacement()
                                .animateContentSize(),
                            Modifier.pointerInput(Unit) {
                                // Fires on press-down. Pressing the card that is already open
                                // closes its toolbar, and pressing another card moves the toolbar
                                // there.
                                detectTapGestures(
                                    onPress = {
                                        showToolBarIndex = if (showToolBarIndex != message.id) message.id else null
                                    }
                                )
                            },
                            message,
                            viewModel,
                            showToolBarIndex == message.id,
                            androidMessageCardToolButton,
                        ) {
                            // The card's trailing action passes the raw message text to
                            // viewModel.showWebView.
                            viewModel.showWebView(message.text)
                        }
                    }
                    // Adds extra scroll room after the last message, since the input bar overlaps
                    // the list from the bottom.
                    item {
                        Spacer(modifier = Modifier.height(30.dp))
                    }
                }
            }
        }

        // The input bar appears only while a session exists and sits over the bottom of the list
        // rather than below it.
        AnimatedVisibility(
            uiState.currentSession != null,
            Modifier.fillMaxWidth().align(Alignment.BottomCenter)
        ) {
            Box {
                Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                    Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.Bottom) {
                        // The picker is shown only when the current model supports files, which
                        // matches the branch send() takes.
                        if (supportFiles) {
                            FilePicker(viewModel, selectedFiles)
                        }
                        BasicTextField(
                            input,
                            { input = it },
                            Modifier.weight(1f).animateContentSize().height(32.dp)
                                .onKeyEvent { event ->
                                    // Shift+Enter sends the message. Only its key-up is consumed:
                                    // Back, Tab and the other keys go on to the other handlers.
                                    if (event.isShiftPressed && event.key == Key.Enter &&
                                        event.type == KeyEventType.KeyUp
                                    ) {
                                        send()
                                        true
                                    } else false
                                },
                            maxLines = 10,
                            minLines = 1,
                        )
                        // Sends through the same send() as Shift+Enter, so both paths share the
                        // empty-input check and the file handling.
                        ClickableIcon(
                            Icons.AutoMirrored.Filled.Send,
                            onClick = { send() },
                            modifier = Modifier.padding(horizontal = 8.dp)
                        )
                    }
                }
            }
        }
    }
}
