package cn.galrelin.app.ui.wiki

/**
 * 资源选择结果
 */
data class AssetSelectionResult(
    val fileName: String,
    val target: String
)
