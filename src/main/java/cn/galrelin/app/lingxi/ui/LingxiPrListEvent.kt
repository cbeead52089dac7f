package cn.galrelin.app.lingxi.ui

sealed class LingxiPrListEvent {
    /** 已新建本子，携带新建本子的 id。 */
    data class CreateSuccess(val prId: Long) : LingxiPrListEvent()
}
