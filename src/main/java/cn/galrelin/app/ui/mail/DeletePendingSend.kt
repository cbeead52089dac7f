/*
 * Removes a temporary pending_send row by id; any failure is logged and never thrown.
 */
package cn.galrelin.app.ui.mail

/** 删除临时的 pending_send DB 行，返回日志调用的结果 */
internal suspend fun MailViewModel.deletePendingSend(id: Long): Int {
    // The Int is the return value of whichever Log call ran last, not a deleted-row count.
    return try {
        emailRepo.deleteById(id)
        android.util.Log.d("MailViewModel", "sendEmail: cleaned pending_send, id=$id")
    } catch (cleanupEx: Exception) {
        android.util.Log.e("MailViewModel", "sendEmail: cleanup pending_send failed, id=$id", cleanupEx)
    }
}
