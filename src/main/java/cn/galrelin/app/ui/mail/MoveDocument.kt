/*
 * Applies the move held in showMoveDialog to the given targetFolderId, then clears the state even
 * when nothing was pending.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.runtime.MutableState

import cn.galrelin.app.data.repository.DocumentRepository

internal suspend fun DocumentRepository . moveDocument ( showMoveDialog : MutableState < MoveTarget ? > , targetFolderId : Long ? ) {
        val target = showMoveDialog.value
if ( target != null ) {
        val doc = target . doc
        val folder = target . folder
        // If a target holds both, only doc moves; a folder move also stamps updatedAt.
        if ( doc != null ) { update ( doc . copy ( folderId = targetFolderId ) ) }
        else if ( folder != null ) {
                            updateFolder ( folder . copy ( parentId = targetFolderId , updatedAt = System . currentTimeMillis ( ) ) )
                            }
        }
showMoveDialog.value = null
}
