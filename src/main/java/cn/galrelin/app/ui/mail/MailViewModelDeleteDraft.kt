/*
 * Deletes a draft by id through the email repository. It logs the result and reports a failure
 * through _operationError instead of throwing.
 */
package cn.galrelin.app.ui.mail

import android.util.Log

internal suspend fun MailViewModel.deleteDraftOnRepo(id: Long) {
    try {
        emailRepo.deleteById(id)
        Log.d("MailViewModel", "deleteDraft: success, id=" + id)
    } catch (e: Exception) {
        Log.e("MailViewModel", "deleteDraft: failed, id=" + id, e)
        _operationError.value = "删除草稿失败: " + e.message
    }
}
