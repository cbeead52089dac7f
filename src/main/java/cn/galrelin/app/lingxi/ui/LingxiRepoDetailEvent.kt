/*
 * A sealed set of outcomes: a fork carrying an owner and name, or a deletion.
 */
package cn.galrelin.app.lingxi.ui

sealed class LingxiRepoDetailEvent {
    data class ForkSuccess(val owner: String, val name: String) : LingxiRepoDetailEvent()
    object Deleted : LingxiRepoDetailEvent()
}
