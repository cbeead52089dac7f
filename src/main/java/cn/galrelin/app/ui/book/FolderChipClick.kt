package cn.galrelin.app.ui.book

import androidx.compose.runtime.MutableState

/**
 * isSelected is captured when the handler is built, so the toggle uses the selection from the last
 * composition.
 */
class FolderChipClick(
    private val isSelected: Boolean,
    private val folder: ImageFolder,
    private val selectedFolder: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Toggles the folder filter: a second click on the selected folder clears it.
        selectedFolder.value = if (isSelected) null else folder.name
    }
}
