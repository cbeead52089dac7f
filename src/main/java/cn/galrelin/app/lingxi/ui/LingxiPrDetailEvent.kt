package cn.galrelin.app.lingxi.ui

/**
 * Payload-free results; data object adds a readable toString and structural equals.
 */
sealed class LingxiPrDetailEvent {
    data object Merged : LingxiPrDetailEvent()
    data object Closed : LingxiPrDetailEvent()
}
