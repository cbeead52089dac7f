package cn.galrelin.app.lingxi.data

/**
 * 从远端拉取词条后的结果。
 *
 * @property entryCount 本次同步的词条数
 * @property relationCount 本次同步的词条关系数
 * @property skippedEntries 被跳过的词条数
 * @property skippedRelations 被跳过的关系数
 */
data class PullResult(
    val entryCount: Int,
    val relationCount: Int,
    val skippedEntries: Int,
    val skippedRelations: Int,
)
