/*
 * Commit-flow events; a successful rollback reports the resulting version number.
 */
package cn.galrelin.app.lingxi.ui

/**
 * commit 流程的事件。
 *
 * - [RollbackSuccess]：回滚成功，携带新版本号
 */
sealed class LingxiCommitEvent {
    data class RollbackSuccess(val newVersion: Int) : LingxiCommitEvent()
}
