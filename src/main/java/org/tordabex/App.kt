/*
 * Builds the app's Compose entry point. App opens the Room database, creates one JVMViewModel and
 * reads its uiState to show either the login screen or a NavHost with "Chat" and "Setting" routes.
 * On "Chat", AndroidMain draws a Scaffold. Its top bar shows the session title, opens the session
 * drawer and asks for session settings. The drawer's bottom bar navigates to "Setting". Every
 * screen gets the same view model, and App also draws effects, overlays and a web view dialog
 * driven by uiState.
 */
package org.tordabex

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.DrawerValue
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.room.RoomDatabase
import kotlinx.coroutines.launch
import org.tordabex.data.AssistantDatabase
import org.tordabex.data.JVMViewModel
import org.tordabex.ui.AndroidBottomBar
import org.tordabex.ui.MarkdownTexta

/**
 * Chat screen layout. Back presses are routed so an open drawer closes first; otherwise back on
 * this route does nothing.
 */
@Composable
fun AndroidMain(viewModel: JVMViewModel, navController: NavHostController) {
    val uiState by viewModel.uiState.collectAsState()
    val scaffoldState = rememberScaffoldState()
    val coroutineScope = rememberCoroutineScope()
    // Reading the back stack entry as state recomposes this screen on navigation; currentRoute is
    // null before any destination exists, which turns off the chat BackHandler.
    val currentBackStackEntry = navController.currentBackStackEntryAsState().value
    val currentRoute = currentBackStackEntry?.destination?.route
    // Back presses on the chat screen are consumed without any action
    BackHandler(enabled = currentRoute == "Chat") {
    }
    // Registered after the chat handler, so the back dispatcher tries it first. On "Chat" with the
    // drawer open, back closes the drawer instead of being swallowed.
    BackHandler(enabled = scaffoldState.drawerState.currentValue == DrawerValue.Open) {
        coroutineScope.launch {
            scaffoldState.drawerState.close()
        }
    }
    val currentSession = uiState.currentSession
    Scaffold (modifier = Modifier.fillMaxSize(), scaffoldState = scaffoldState, topBar = {
        Row (modifier = Modifier.fillMaxWidth().padding(4.dp).height(40.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Menu, contentDescription = "Menu", modifier = Modifier.clickable { coroutineScope.launch { scaffoldState.drawerState.open() } })
            // Shows an empty title while no session is selected; the weight keeps the settings
            // icon pinned to the right edge.
            Text(
                currentSession?.title ?: "",
                modifier = Modifier.weight(1f).padding(horizontal = 4.dp),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis
            )
            Icon(Icons.Filled.Settings, contentDescription = "Settings", modifier = Modifier.clickable { viewModel.showSessionSetting() })
        }
    }, drawerContent = {
        SessionDrawer(viewModel, Modifier.weight(1f))
        Divider()
        AndroidBottomBar(viewModel, { navController.navigate("Setting") })
    }) {
        Column (modifier = Modifier) {
            // The weight lets the history list take all height left in the column.
            AndroidHistory(viewModel, Modifier.weight(1f).background(Color(241, 245, 249, 255)))
        }
    }
}


@Composable
fun App(databaseBuilder: RoomDatabase.Builder<AssistantDatabase>) {
    val context = LocalContext.current
    // Kept with remember so recomposition does not rebuild the database. Databases at versions 1,
    // 2 or 3 are dropped and recreated rather than migrated.
    val database = remember {
        databaseBuilder.fallbackToDestructiveMigrationFrom(true, 1, 2, 3).build()
    }
    // Created once per composition and shared by every screen below, so all of them read and
    // change the same uiState.
    val viewModel = remember { JVMViewModel(database) }
    val uiState by viewModel.uiState.collectAsState()
    // Effects and overlays are composed before the login check, so they run on both the login and
    // main screens.
    AppEffects(viewModel)
    val navController = rememberNavController()
    AppOverlays(viewModel)
    // The close icon and an outside tap both call hideWebView. Turning off the platform default
    // width lets the card fill the screen inside its 20dp padding.
    if (uiState.showWebview) Dialog(onDismissRequest = { viewModel.hideWebView() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Card(modifier = Modifier.padding(20.dp)) {
            Column (modifier = Modifier.fillMaxSize()) {
                ClickableIcon(Icons.Filled.Close, null, { viewModel.hideWebView() }, Modifier.align(Alignment.End))
                MarkdownTexta(uiState.html, modifier = Modifier.padding(4.dp))
            }
        }
    }
    when {
        // Until login succeeds, the NavHost is not composed at all.
        !uiState.isLogin -> LoginScreen(viewModel)
        else -> NavHost(navController = navController, startDestination = "Chat") {
            composable(route = "Chat", content = {
                AndroidMain(viewModel, navController)
            })
            // The settings screen gets a callback that opens a given URL in another app via
            // ACTION_VIEW.
            composable(route = "Setting", content = {
                SettingScreen(
                    viewModel,
                    Modifier.fillMaxSize().background(Color(241, 245, 249, 255)),
                    { url: String -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
                    null
                )
            })
        }
    }
}
