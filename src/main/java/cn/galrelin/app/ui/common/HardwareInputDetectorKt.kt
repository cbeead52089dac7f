/*
 * Keeps a Compose state that holds the latest hardware input scan and scans again each time the
 * input manager reports a device added, removed or changed. The first scan runs synchronously in
 * the first composition. The effect is keyed on Unit, so the listener is registered once and
 * unregistered when the composable leaves composition.
 */
@file:JvmName("HardwareInputDetectorKt")

package cn.galrelin.app.ui.common

import android.content.Context
import android.hardware.input.InputManager

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

/**
 * Compose 辅助函数：观察硬件输入设备状态。
 * 在 Composable 中调用，监听输入设备的增删改，设备变化时重新扫描并自动更新。
 */
@Composable
fun rememberHardwareInputState(): HardwareInputDetector.InputState {
    val context = LocalContext.current
    // remember stops the first scan from running again on every recomposition. Because InputState
    // is a data class, a rescan that returns equal flags does not cause recomposition.
    var state by remember { mutableStateOf(HardwareInputDetector.scan(context)) }

    DisposableEffect(Unit) {
        val inputManager = context.getSystemService(Context.INPUT_SERVICE) as? InputManager
        val listener = object : InputManager.InputDeviceListener {
            override fun onInputDeviceAdded(deviceId: Int) {
                state = HardwareInputDetector.scan(context)
            }
            override fun onInputDeviceRemoved(deviceId: Int) {
                state = HardwareInputDetector.scan(context)
            }
            override fun onInputDeviceChanged(deviceId: Int) {
                state = HardwareInputDetector.scan(context)
            }
        }
        // With a null handler, callbacks run on the calling thread's looper. If the system service
        // cast gives null, no listener is registered and the state stays at its first scan.
        inputManager?.registerInputDeviceListener(listener, null)
        onDispose {
            inputManager?.unregisterInputDeviceListener(listener)
        }
    }

    return state
}
