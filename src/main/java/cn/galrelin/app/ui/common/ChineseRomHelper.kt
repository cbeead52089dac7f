package cn.galrelin.app.ui.common

import android.os.Build

/**
 * 国产安卓 ROM 兼容性工具类。
 * 检测厂商并提供针对特定 ROM 的适配决策。
 */
object ChineseRomHelper {

    enum class Manufacturer {
        XIAOMI,   // 小米 HyperOS / MIUI
        VIVO,     // vivo OriginOS / Funtouch OS
        OPPO,     // OPPO ColorOS
        HONOR,    // 荣耀 MagicOS
        SAMSUNG,  // 三星 OneUI（参照原生处理）
        OTHER;    // 原生 Android / Pixel 等

        /**
         * Only these four count; SAMSUNG and OTHER always return false.
         */
        val isChineseRom: Boolean
            get() = this in listOf(XIAOMI, VIVO, OPPO, HONOR)
    }

    /**
     * Resolved once per process, on first access.
     */
    val current: Manufacturer by lazy {
        // Lowercased and trimmed so case or stray spaces don't fall to OTHER. redmi, realme,
        // oneplus and huawei fold into XIAOMI, OPPO and HONOR, so every flag keyed on those
        // applies to them too.
        when (Build.MANUFACTURER.lowercase().trim()) {
            "xiaomi", "redmi" -> Manufacturer.XIAOMI
            "vivo" -> Manufacturer.VIVO
            "oppo", "realme", "oneplus" -> Manufacturer.OPPO
            "honor", "huawei" -> Manufacturer.HONOR
            "samsung" -> Manufacturer.SAMSUNG
            else -> Manufacturer.OTHER
        }
    }

    // ========== SystemBar 区域 ==========

    /** 是否需要启用系统栏 fallback */
    val needsSystemBarFallback: Boolean
        get() = current == Manufacturer.XIAOMI

    // ========== Display Cutout 区域 ==========

    /** 是否需要使用 safeDrawing 替代 systemBars 以避免挖孔遮挡 */
    val needsDisplayCutoutInset: Boolean
        get() = current in listOf(Manufacturer.XIAOMI, Manufacturer.HONOR)

    // ========== IME 区域 ==========

    /** 是否需要 IME 高度的 programmatic fallback（当 Compose insets 不可靠时） */
    val needsImeFallback: Boolean
        get() = current in listOf(Manufacturer.XIAOMI, Manufacturer.OPPO)

    // ========== WindowInsetsController 区域 ==========

    /** 系统是否为 Android 15 及以上（强制 edge-to-edge） */
    val isEdgeToEdgeEnforced: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM

    // ========== 沉浸式模式 ==========

    /** 沉浸式模式下 adjustResize 是否失效 */
    val isAdjustResizeBrokenWithImmersive: Boolean
        get() = current == Manufacturer.XIAOMI

    // ========== Unique ROM Identification ==========

    fun romInfo(): String =
        "Manufacturer=${Build.MANUFACTURER}, ROM=${current.name}, SDK=${Build.VERSION.SDK_INT}"
}
