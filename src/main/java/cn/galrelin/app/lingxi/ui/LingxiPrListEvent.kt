package cn.galrelin.app.lingxi.ui

sealed class LingxiPrListEvent {
    /** 已新建 PR，携带新建 PR 的 id。 */
    data class CreateSuccess(val prId: Long) : LingxiPrListEvent()
}
