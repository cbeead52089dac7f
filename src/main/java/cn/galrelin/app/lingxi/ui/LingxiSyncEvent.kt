/*
 * Sealed set of sync results; push and upload each carry owner, name and a version number.
 */
package cn.galrelin.app.lingxi.ui

import cn.galrelin.app.lingxi.data.PullResult

/** 同步结果事件：pull/push/upload。 */
sealed class LingxiSyncEvent {
    data class PullSuccess(val result: PullResult) : LingxiSyncEvent()
    data class PushSuccess(val owner: String, val name: String, val version: Int) : LingxiSyncEvent()
    data class UploadSuccess(val owner: String, val name: String, val version: Int) : LingxiSyncEvent()
}
