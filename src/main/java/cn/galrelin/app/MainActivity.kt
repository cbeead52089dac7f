/*
 * Sets up the Compose UI under a theme read from stored preferences, then watches the plugin list
 * while the activity is at least started. When the "ai_agent" plugin is enabled, it starts the
 * floating service if overlays are allowed and otherwise asks once for overlay permission. When
 * that plugin is disabled or absent, it stops the service.
 */
package cn.galrelin.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import cn.galrelin.app.data.repository.PluginRepository
import cn.galrelin.app.service.AiFloatingService
import cn.galrelin.app.ui.GalrelinNavHost
import cn.galrelin.app.ui.theme.ThemeMode
import cn.galrelin.app.ui.theme.ThemePreferences
import cn.galrelin.app.ui.theme.GalrelinTheme

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var pluginRepository: PluginRepository

    /**
     * Per activity instance only, so a recreated activity can prompt again.
     */
    private var hasRequestedOverlayPermission = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        window.decorView.setOnCreateContextMenuListener { _, _, _ -> }

        setContent {
            // Until the preference flow emits, the theme follows the system setting.
            val themeMode by ThemePreferences.getThemeMode(this@MainActivity).collectAsState(initial = ThemeMode.SYSTEM)

            GalrelinTheme(themeMode = themeMode) {
                Surface(modifier = Modifier.fillMaxSize()) {
                    GalrelinNavHost()
                }
            }
        }

        // Called from onCreate, but the collection restarts each time the activity reaches STARTED
        // and is cancelled when it stops.
        observeAiAgentPlugin()
    }

    private fun observeAiAgentPlugin() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every emission of the whole list re-runs the decision, so the start or stop call
                // can repeat while the service is already in that state.
                pluginRepository.getAll().collect { plugins ->
                    val aiAgent = plugins.find { it.pluginId == "ai_agent" }
                    if (aiAgent?.enabled == true) {
                        if (Settings.canDrawOverlays(this@MainActivity)) {
                            startAiFloatingService()
                        } else {
                            requestOverlayPermission()
                        }
                    } else {
                        // Also reached when no plugin with this id exists.
                        stopAiFloatingService()
                    }
                }
            }
        }
    }

    private fun startAiFloatingService() {
        try {
            val intent = Intent(this, AiFloatingService::class.java)
            startForegroundService(intent)
        } catch (e: Exception) {
            // Fallback if the foreground start throws; a failure here is ignored.
            try {
                startService(Intent(this, AiFloatingService::class.java))
            } catch (_: Exception) { }
        }
    }

    private fun stopAiFloatingService() {
        try {
            stopService(Intent(this, AiFloatingService::class.java))
        } catch (_: Exception) { }
    }

    private fun requestOverlayPermission() {
        // Limits the toast and settings screen to the first time, even though the list keeps
        // emitting.
        if (hasRequestedOverlayPermission) return
        hasRequestedOverlayPermission = true

        Toast.makeText(
            this,
            "AI Agent 悬浮球需要悬浮窗权限，请授权后使用",
            Toast.LENGTH_LONG,
        ).show()

        try {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName"),
            )
            startActivity(intent)
        } catch (_: Exception) { }
    }
}
