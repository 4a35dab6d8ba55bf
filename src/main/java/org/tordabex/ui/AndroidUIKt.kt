/*
 * Provides the Android side of the chat UI: a bottom bar for starting and clearing chat sessions
 * and opening settings, and a Markdown renderer that shows text through a WebView.
 * AndroidBottomBar reads the view model's state flow and sends user actions back to it.
 * MarkdownTexta escapes the text, builds a full HTML page around it with theme colors from
 * createMarkdownStyles, and loads that page into a WebView. The page fetches markdown-it and KaTeX
 * from remote URLs, so math and formatting only render when those loads succeed.
 */
package org.tordabex.ui

import android.os.Build
import android.view.ViewGroup
import android.webkit.WebView

import androidx.annotation.RequiresApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import org.tordabex.data.JVMViewModel

/**
 * Fixed link color that ignores the theme; its alpha byte is dropped when toHexColor turns it into
 * CSS.
 */
val linkColor = Color(0xFF1976D2)
/**
 * Collecting the state here recomposes the bar whenever the model list in remoteConfig changes.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
@Composable
internal fun AndroidBottomBar(viewModel: JVMViewModel, onSettingClick: () -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    Row(
        modifier = Modifier.height(52.dp).padding(4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Picking an entry starts a new session with that model's id; the label lambda shows an
        // empty string for a null entry.
        DropdownMenuExample(
            { selectedModel ->
                viewModel.createSession(selectedModel.id)
            },
            uiState.remoteConfig.availableModels,
            null,
            { it?.name ?: "" },
            {},
            {}
        )
        // The clickable modifier sits on the whole row, so the icon and the label share one tap
        // target; a tap calls removeAllSessions directly, with no confirmation step in this code.
        Row(
            modifier = Modifier.fillMaxHeight().padding(4.dp).clickable { viewModel.removeAllSessions() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Filled.Clear, contentDescription = "Clear")
            Text("删除所有聊天", modifier = Modifier.padding(end = 4.dp))
        }
        // The weighted Spacer takes all leftover width and pushes the settings icon to the
        // trailing edge.
        Spacer(modifier = Modifier.weight(1f))
        // fillMaxHeight gives the icon a tap target as tall as the bar; it has no content
        // description.
        Icon(Icons.Outlined.Settings, contentDescription = null, modifier = Modifier.fillMaxHeight().clickable {
            onSettingClick()
        })
    }
}


/**
 * The update block calls loadDataWithBaseURL with a null base URL, so the whole page reloads each
 * time Compose runs update. The WebView is stopped and destroyed when it leaves the composition.
 */
@Composable
actual fun MarkdownTexta(
    html: String,
    colorScheme: ColorScheme,
    modifier: Modifier
) {
    // The text is placed inside a double-quoted JavaScript string literal, so it must be escaped
    // for that context. For example, the input a"b followed by a newline becomes a\"b\n, with the
    // backslash and n as two separate characters.
    val escapedHtml = html
        .replace("\\", "\\\\") // 必须最先避免重复转义
        .replace("\"", "\\\"") // 转义双引号
        .replace("\n", "\\n") // 转义换行符
        .replace("\r", "")
        // keep the content from closing the surrounding <script> element
        .replace("</", "<\\/")

    // Keyed on colorScheme, so the hex strings are recomputed only when the theme changes.
    val styles = remember(colorScheme) { createMarkdownStyles(colorScheme) }

    // The page is rebuilt only when the text or the styles change; otherwise the remembered string
    // is reused.
    val htmlState = remember(html, styles) {
        // markdown-it loads without defer, so it has run before the inline script renders the
        // content. The KaTeX scripts are deferred, so they run after parsing, and
        // renderMathInElement therefore scans the already rendered Markdown.
        mutableStateOf(
            """
<!DOCTYPE html>
<html>
<head>
    <meta name="viewport" content="width=device-width, initial-scale=1">
    
    <!-- 引入 KaTeX 样式和脚本 -->
    <link rel="stylesheet" href="https://cdn.assets.example/markdown/katex.min.css">
    <script defer src="https://cdn.assets.example/markdown/katex.min.js"></script>
    <script defer src="https://cdn.assets.example/markdown/auto-render.min.js" 
            onload="renderMathInElement(document.body, {delimiters: [{left: '$$', right: '$$', display: true}, {left: '$', right: '$', display: false}, {left: '\(', right: '\)', display: false}, {left: '\[', right: '\]', display: false}]});">
    </script>

    <!-- 引入 Markdown-it -->
    <script type="text/javascript" src="https://cdn.assets.example/markdown/markdown-it.min.js"></script>

    <style type="text/css">
        body { color: ${styles.hexTextColor}; padding: 0px; margin: 0px; }
        a { color: ${styles.hexLinkColor}; }
        p code { background-color: ${styles.hexCodeBackgroundColor}; padding: 4px 4px 2px 4px; margin: 4px; border-radius: 4px; }
        td code { background-color: ${styles.hexCodeBackgroundColor}; padding: 4px 4px 2px 4px; margin: 4px; border-radius: 4px; }
        pre { background-color: ${styles.hexPreBackgroundColor}; display: block; padding: 16px; overflow-x: auto; }
        blockquote { border-left: 4px solid ${styles.hexQuoteBackgroundColor}; padding-left: 0px; margin-left: 0px; padding-right: 0px; margin-right: 0px; }
        blockquote > * { margin-left: 16px; padding: 0px; }
        blockquote blockquote { margin: 16px; }
        table { border-collapse: collapse; display: block; white-space: nowrap; overflow-x: auto; margin-right: 1px; }
        th, td { border: 1px solid ${styles.hexBorderColor}; padding: 6px 13px; line-height: 1.5; }
        tr:nth-child(even) { background-color: ${styles.hexPreBackgroundColor}; }
    </style>
    <style>
      .katex-display>.katex {
        white-space: normal;
      }
    </style>

</head>
<body>
    <!-- Markdown 内容和公式 -->
    <div id="markdown-content"></div>

    <script type="text/javascript">
        // Initialize Markdown-it and render Markdown content
        const md = window.markdownit();
        const markdownContent = "${escapedHtml}";
        document.getElementById('markdown-content').innerHTML = md.render(markdownContent);
    </script>
</body>
</html>
                """.trimIndent()
        )
    }
    // 2. 打印HTML内容（用于调试）
    println(htmlState.value)
    // 3. WebView 渲染
    AndroidView(
        modifier = modifier,
        factory = { context ->
            WebView(context).apply {
                // Fills whatever size the caller's modifier gives the AndroidView.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // JavaScript must be enabled because both markdown-it and KaTeX run inside the
                // page; zoom and scrollbars are turned off to keep the content looking like inline
                // text.
                settings.apply {
                    javaScriptEnabled = true
                    loadsImagesAutomatically = true
                    defaultTextEncodingName = "UTF-8"
                    isVerticalScrollBarEnabled = false
                    isHorizontalScrollBarEnabled = false
                    setSupportZoom(false)
                    builtInZoomControls = false
                    displayZoomControls = false
                    useWideViewPort = false
                    loadWithOverviewMode = false
                }
            }
        },
        update = { webView ->
            webView.loadDataWithBaseURL(
                null,
                htmlState.value,
                "text/html",
                "UTF-8",
                null
            )
        },
        onRelease = { webView ->
            webView.stopLoading()
            webView.clearHistory()
            webView.destroy()
        },
    )
}

/**
 * The arguments are positional, so their order must match the MarkdownStyles constructor. Each
 * color goes through toArgb and then toHexColor, which masks the value with 0xFFFFFF and drops
 * alpha; for example, 0x80FF0000 becomes #FF0000.
 */
private fun createMarkdownStyles(colorScheme: ColorScheme): MarkdownStyles {
    return MarkdownStyles(
        colorScheme.onSurface.toArgb().toHexColor(),
        colorScheme.surfaceVariant.toArgb().toHexColor(),
        colorScheme.surfaceColorAtElevation(1.dp).toArgb().toHexColor(),
        colorScheme.secondaryContainer.toArgb().toHexColor(),
        linkColor.toArgb().toHexColor(),
        colorScheme.outline.toArgb().toHexColor()
    )
}


/**
 * Converts an ARGB color int to a Web color hex string in the form #RRGGBB
 */
fun Int.toHexColor() = String.format("#%06X", (0xFFFFFF and this))
