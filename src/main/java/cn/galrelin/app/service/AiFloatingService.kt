package cn.galrelin.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import cn.galrelin.app.R

/**
 * AI Agent 悬浮球服务。MainActivity 在 ai_agent 插件启用且有悬浮窗权限时用 startForegroundService
 * 启动它，插件关闭时用 stopService 停止。
 *
 * Not an @AndroidEntryPoint: the service component has no injector, so its dependencies come
 * through [AiAgentEntryPoint].
 */
class AiFloatingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * MainActivity starts the service again on every plugin-list emission, so this must be safe to
     * run repeatedly: the channel and the foreground notification are simply set again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startInForeground()
        return START_NOT_STICKY
    }

    private fun startInForeground() {
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "AI Agent 悬浮球", NotificationManager.IMPORTANCE_LOW)
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("AI Agent")
            .setContentText("AI Agent 悬浮球运行中")
            .setOngoing(true)
            .build()
        // startForegroundService requires startForeground within a few seconds of the start.
        ServiceCompat.startForeground(
            this,
            NOTIFICATION_ID,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE,
        )
    }

    override fun onDestroy() {
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private companion object {
        const val CHANNEL_ID = "ai_floating_service"
        const val NOTIFICATION_ID = 1001
    }
}
