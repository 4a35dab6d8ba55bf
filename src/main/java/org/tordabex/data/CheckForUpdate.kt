/*
 * Checks an update response for a newer release and, if one is found, shows a dialog with its
 * version, formatted release time, description and an update button. The body is decoded as a
 * nullable ReleaseInfo. A failed status or a null body ends the call without a dialog. The dialog
 * is created empty first, so the button's callback can refer to it and dismiss it.
 */
package org.tordabex.data

import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import io.ktor.util.reflect.TypeInfo
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.tordabex.expects.UpdateTextButton
import org.tordabex.formatTimestampToLocalDateTime
import kotlin.reflect.typeOf
import unnamed.InfoText

/**
 * Takes a dialog and does nothing. It is passed as the second BasicDialog argument below.
 */
private fun noopDialogAction(dialog: BasicDialog) {}

internal suspend fun ViewModel.handleUpdateResponse(response: HttpResponse) {
    // Non-success statuses return quietly, so this function shows nothing for them.
    if (!response.status.isSuccess()) return
    // type info for reading the response body
    val type = try { typeOf<ReleaseInfo?>() } catch (e: Throwable) { null }
    // If typeOf throws, TypeInfo gets a null type and carries only the class.
    val info = response.call.bodyNullable(TypeInfo(ReleaseInfo::class, type)) as ReleaseInfo?
    if (info != null) {
        // Only version codes above CLIENT_VERSION_CODE count as newer; equal or lower codes show
        // nothing.
        if (info.versionCode > AbstractViewModelKt.CLIENT_VERSION_CODE) {
            // the real content is set below, once the dialog can be referenced for dismissing
            val updateDialog = BasicDialog({}, ::noopDialogAction)
            updateDialog.setContent {
                Column(Modifier.fillMaxWidth().padding(12.dp)) {
                    Text(
                        "\u53d1\u73b0\u65b0\u7248\u672c",
                        modifier = Modifier.padding(vertical = 8.dp),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    InfoText("\u7248\u672c\u53f7\uff1a" + info.version, null)
                    InfoText("\u53d1\u5e03\u65f6\u95f4\uff1a" + formatTimestampToLocalDateTime(info.releaseTime), null)
                    InfoText("\u66f4\u65b0\u5185\u5bb9\uff1a" + info.description, null)
                    Spacer(Modifier.height(8.dp))
                    // Gets the release info, is aligned to the right end, and has a callback that
                    // dismisses this same dialog.
                    UpdateTextButton(
                        info,
                        Modifier.align(Alignment.End),
                        { dismissBasicDialog(updateDialog) }
                    )
                }
            }
            // Called only after setContent, so the dialog appears with its content already in
            // place.
            showBasicDialog(updateDialog)
        }
    }
}
