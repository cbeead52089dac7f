/*
 * Reads the system's current list of input devices once and reduces it to two flags: one for a
 * physical alphabetic keyboard and one for a mouse or touchpad. Virtual devices and ids that
 * cannot be resolved are skipped. Each remaining device may set either flag, and within a scan a
 * flag only changes from false to true. The result is a plain snapshot value, so callers must scan
 * again to see device changes.
 */
package cn.galrelin.app.ui.common

import android.content.Context
import android.util.Log
import android.view.InputDevice

/**
 * 硬件输入设备检测器。
 *
 * 通过 [InputDevice] API 扫描已连接的输入设备，判断是否存在物理键盘或鼠标/触控板。
 * 两者任一检测到 → isWorkMode = true。
 */
object HardwareInputDetector {

    data class InputState(
        val hasHardwareKeyboard: Boolean,
        val hasMouse: Boolean
    ) {
        val isWorkMode: Boolean
            get() = hasHardwareKeyboard || hasMouse
    }

    /**
     * 同步扫描设备列表，返回当前硬件输入状态。
     */
    fun scan(context: Context): InputState {
        val deviceIds = InputDevice.getDeviceIds()
        Log.d("HardwareInputDetector", "扫描输入设备，共 ${deviceIds.size} 个")

        // These start false, so an empty device list yields an InputState with both flags false
        // and isWorkMode false.
        var keyboard = false
        var mouse = false

        for (id in deviceIds) {
            // A device can disappear between listing the ids and looking one up, and getDevice
            // then returns null, so that id is skipped.
            val device = InputDevice.getDevice(id) ?: continue
            // Virtual devices never count toward either flag, whatever sources they report.
            if (device.isVirtual) {
                Log.d("HardwareInputDetector", "  [虚拟] ${device.name} (id=$id, sources=0x${device.sources.toString(16)})")
                continue
            }

            val sources = device.sources
            val kbType = device.keyboardType
            Log.d("HardwareInputDetector", "  [实体] ${device.name} (id=$id, sources=0x${sources.toString(16)}, keyboardType=$kbType, isExternal=${device.isExternal})")

            // 物理键盘：SOURCE_KEYBOARD (0x101) + KEYBOARD_TYPE_ALPHABETIC (2)
            // 排除游戏手柄（D-pad 遥控器不是字母键盘；普通键盘因方向键也会带 SOURCE_DPAD，不能排除）
            val isKeyboard = (sources and InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD &&
                    kbType == InputDevice.KEYBOARD_TYPE_ALPHABETIC &&
                    (sources and InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
            // Full-mask equality matters. SOURCE_GAMEPAD shares the button class bit with
            // SOURCE_KEYBOARD, so a single-bit test would misfire.
            if (isKeyboard) {
                Log.d("HardwareInputDetector", "    → 识别为实体键盘 ✓")
                keyboard = true
            }

            // 鼠标：SOURCE_MOUSE (0x2002) 或触控板 SOURCE_TOUCHPAD (0x100008)，排除触摸屏
            val isMouse = (sources and InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE ||
                    (sources and InputDevice.SOURCE_TOUCHPAD) == InputDevice.SOURCE_TOUCHPAD
            // A device is rejected if its sources hold the full touchscreen mask, even when it
            // also matches mouse or touchpad, so a touchscreen is never counted as a pointer
            // device.
            if (isMouse && (sources and InputDevice.SOURCE_TOUCHSCREEN) != InputDevice.SOURCE_TOUCHSCREEN) {
                Log.d("HardwareInputDetector", "    → 识别为鼠标/触控板 ✓")
                mouse = true
            }
        }

        // The isWorkMode logged here uses the same OR that InputState.isWorkMode uses.
        Log.d("HardwareInputDetector", "扫描结果: hasKeyboard=$keyboard, hasMouse=$mouse, isWorkMode=${keyboard || mouse}")
        return InputState(hasHardwareKeyboard = keyboard, hasMouse = mouse)
    }
}
