/*
 * Edits the AI agent plugin's settings in an in-memory AiAgentConfig and saves them only when the
 * button is pressed. On entry it loads the plugin row, parses its config JSON and merges it over
 * the default provider entries; until that finishes, the screen shows just the top bar. Chips pick
 * the current provider. The key, URL and model controls all write through edit, which replaces
 * only that provider's entry, so each provider keeps its own values while the user switches
 * between them. Saving passes the whole config, all providers included, to updatePluginConfig.
 */
package cn.galrelin.app.ui.plugin

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.data.model.AiAgentConfig
import cn.galrelin.app.data.model.AiModelProvider
import cn.galrelin.app.data.model.AiProviderConfig

/**
 * AI Agent 配置：选择服务商，填写 API Key、Base URL，选择模型（深度思考模型带标记），保存到插件的 config_json。
 * [pluginRowId] is the plugins row id (PluginViewModel.getPlugin takes the row id).
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun AiAgentPluginScreen(pluginRowId: Long, navController: NavController, viewModel: PluginViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    // null means not yet loaded. The Scaffold content returns early on null, so no field can edit
    // an empty config.
    var config by remember { mutableStateOf<AiAgentConfig?>(null) }

    LaunchedEffect(pluginRowId) {
        // fromJson returns only the stored providers: the defaults fill in the others.
        val stored = AiAgentConfig.fromJson(viewModel.getPlugin(pluginRowId)?.configJson ?: "")
        // In Map plus, the right map wins on a shared key. A stored provider therefore replaces
        // its default, and every provider that exists only in the defaults keeps its default
        // entry. A missing row or a null configJson is parsed as an empty string.
        config = stored.copy(providerConfigs = AiAgentConfig.default().providerConfigs + stored.providerConfigs)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsAiAgentPluginScreen.title,
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }, content = ComposableSingletonsAiAgentPluginScreen.backIcon)
                },
            )
        },
    ) { padding ->
        val current = config ?: return@Scaffold
        // An unknown or missing provider id falls back to DEEPSEEK for display. The id in the
        // config does not change until a chip is tapped.
        val provider = AiModelProvider.fromId(current.currentProviderId) ?: AiModelProvider.DEEPSEEK
        // getValue throws if the map has no entry for this id, so this relies on the load-time
        // merge having put one in.
        val providerConfig = current.providerConfigs.getValue(provider.id)
        // edit builds from current and providerConfig as read in this composition. Each edit
        // triggers a recomposition, so the next keystroke starts from the updated values.
        fun edit(change: (AiProviderConfig) -> AiProviderConfig) {
            config = current.copy(providerConfigs = current.providerConfigs + (provider.id to change(providerConfig)))
        }

        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip only changes currentProviderId. The other providers' entries stay in
                // providerConfigs untouched.
                AiModelProvider.values().forEach { p ->
                    FilterChip(
                        selected = p == provider,
                        onClick = { config = current.copy(currentProviderId = p.id) },
                        label = { Text(p.displayName) },
                    )
                }
            }
            Text(
                provider.websiteUrl,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.clickable { uriHandler.openUri(provider.websiteUrl) },
            )
            // PasswordVisualTransformation masks the key on screen only. The state holds it as
            // typed.
            OutlinedTextField(
                value = providerConfig.apiKey,
                onValueChange = { v -> edit { it.copy(apiKey = v) } },
                label = ComposableSingletonsAiAgentPluginScreen.apiKeyLabel,
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = providerConfig.baseUrl,
                onValueChange = { v -> edit { it.copy(baseUrl = v) } },
                label = ComposableSingletonsAiAgentPluginScreen.baseUrlLabel,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            ComposableSingletonsAiAgentPluginScreen.modelHeader()
            // The row click and the radio both set the same model id. If the saved model id is not
            // among this provider's models, no radio is selected.
            provider.models.forEach { model ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { edit { it.copy(model = model.id) } },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = providerConfig.model == model.id, onClick = { edit { it.copy(model = model.id) } })
                    // fill = false lets a long name shrink to fit but keeps a short one at its own
                    // width, so the badge stays beside the name.
                    Text(model.displayName, modifier = Modifier.weight(1f, fill = false))
                    if (model.isDeepThinking) {
                        Surface(
                            shape = RoundedCornerShape(4.dp),
                            color = MaterialTheme.colorScheme.tertiaryContainer,
                            modifier = Modifier.padding(start = 8.dp),
                            content = ComposableSingletonsAiAgentPluginScreen.deepThinkingBadge,
                        )
                    }
                }
            }
            // The toast is shown right after updatePluginConfig is called, without waiting for any
            // result from it.
            Button(
                onClick = {
                    viewModel.updatePluginConfig(pluginRowId, current)
                    Toast.makeText(context, "配置已保存", Toast.LENGTH_SHORT).show()
                },
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsAiAgentPluginScreen.saveLabel,
            )
        }
    }
}
