/*
 * Lists the plugins from the view model as cards. Each card has a switch that turns the plugin on
 * or off through togglePlugin, and a tap on the card opens that plugin's own screen by route. The
 * list is collected as state, so a toggle shows once the view model emits the new list. A fixed
 * note is appended after the cards.
 */
package cn.galrelin.app.ui.plugin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

/**
 * 插件中心：内置插件的卡片，开关启用/停用；点卡片进入插件自己的页面（AI Agent 配置、灵犀登录）。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PluginCenterScreen(navController: NavController, viewModel: PluginViewModel = hiltViewModel()) {
    // The switch reads plugin.enabled from this list, so it moves only when the view model
    // publishes the change, not on tap.
    val plugins by viewModel.plugins.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsPluginCenterScreen.title,
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }, content = ComposableSingletonsPluginCenterScreen.backIcon)
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Keyed by row id, so each card keeps its identity when the list changes. The AI agent
            // route carries the row id, which that screen takes as pluginRowId. Any pluginId other
            // than the two matched does nothing on tap.
            items(plugins, key = { it.id }) { plugin ->
                Card(
                    onClick = {
                        when (plugin.pluginId) {
                            "ai_agent" -> navController.navigate("ai_agent_plugin/${plugin.id}")
                            "lingxi" -> navController.navigate("lingxi_auth")
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(plugin.name, style = MaterialTheme.typography.titleMedium)
                            Spacer(Modifier.height(4.dp))
                            Text(
                                plugin.description,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        Spacer(Modifier.width(12.dp))
                        // The switch handles its own taps, so toggling does not also open the
                        // plugin's screen.
                        Switch(checked = plugin.enabled, onCheckedChange = { viewModel.togglePlugin(plugin.id, it) })
                    }
                }
            }
            // Added after all plugin items, so it is always the last entry, even when there are no
            // plugins.
            item(content = ComposableSingletonsPluginCenterScreen.builtinOnlyNote)
        }
    }
}
