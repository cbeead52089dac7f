/*
 * Shows the category list from the view model's StateFlow. The top bar can go back or open an add
 * dialog, and each row has a delete icon that opens a confirmation dialog. Three remembered values
 * drive both dialogs: showAddDialog and newName for adding, and deleteTarget for deleting, where a
 * non-null target both opens the confirmation and names the category. Adding closes only when
 * viewModel.addCategory accepts the name. Deleting calls deleteCategory and then clears the
 * target. Fixed labels and icons come from ComposableSingletonsCategoryManageScreen.
 */
package cn.galrelin.app.ui.category

import android.widget.Toast
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.data.model.Category

/** 分类管理：列表、新增（对话框）、删除（确认对话框） */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryManageScreen(
    navController: NavController,
    viewModel: CategoryManageViewModel = hiltViewModel(),
) {
    // This is read during composition because the onClick lambdas below cannot read LocalContext
    // themselves; the add dialog's toast uses it.
    val context = LocalContext.current
    // The list starts as the view model's initial empty list and fills in when the repository flow
    // first emits.
    val categories by viewModel.categories.collectAsState()
    // These use remember, not rememberSaveable, so an open dialog and a typed name are lost when
    // the activity is recreated.
    var showAddDialog by remember { mutableStateOf(false) }
    var newName by remember { mutableStateOf("") }
    // This doubles as the delete dialog's visibility flag: null hides it, and any category shows
    // it for that category.
    var deleteTarget by remember { mutableStateOf<Category?>(null) }

    // The add action clears newName before opening the dialog, so text left by a cancelled dialog
    // never reappears.
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsCategoryManageScreen.titleText,
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }, content = ComposableSingletonsCategoryManageScreen.backIcon)
                },
                actions = {
                    IconButton(onClick = { newName = ""; showAddDialog = true }, content = ComposableSingletonsCategoryManageScreen.addIcon)
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
        ) {
            // Keying rows by id ties each row's state to its category rather than its position, so
            // deleting one row does not shift state onto its neighbours.
            items(categories, key = { it.id }) { category ->
                Card(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    shape = RoundedCornerShape(12.dp),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) gives the name all spare width, which pushes the delete icon
                        // to the row's end.
                        Text(category.name, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                        // A tap only records the target; nothing is deleted until the dialog
                        // confirms.
                        IconButton(onClick = { deleteTarget = category }, content = ComposableSingletonsCategoryManageScreen.deleteIcon)
                    }
                }
            }
            // This leaves 72 dp of blank space after the last card.
            item(content = ComposableSingletonsCategoryManageScreen.bottomSpacerItem)
        }
    }

    // Dismissing by tapping outside or pressing back hides the dialog but keeps newName; the add
    // icon clears it on the next open.
    if (showAddDialog) {
        AlertDialog(
            onDismissRequest = { showAddDialog = false },
            title = ComposableSingletonsCategoryManageScreen.addDialogTitle,
            text = {
                OutlinedTextField(
                    value = newName,
                    onValueChange = { newName = it },
                    placeholder = ComposableSingletonsCategoryManageScreen.namePlaceholder,
                    singleLine = true,
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    // A blank name is refused: the dialog stays open.
                    if (viewModel.addCategory(newName)) {
                        // addCategory launches the insert and returns at once, so the dialog
                        // closes before the new row appears through the flow.
                        showAddDialog = false
                    } else {
                        // Only a false result reaches here, so the dialog stays open with the
                        // typed text for correction.
                        Toast.makeText(context, "分类名称不能为空", Toast.LENGTH_SHORT).show()
                    }
                }) { Text("添加") }
            },
            dismissButton = {
                TextButton(onClick = { showAddDialog = false }, content = ComposableSingletonsCategoryManageScreen.addDialogCancelText)
            },
        )
    }

    // let binds the current target, so the text and both buttons act on the same category.
    deleteTarget?.let { target ->
        AlertDialog(
            onDismissRequest = { deleteTarget = null },
            title = ComposableSingletonsCategoryManageScreen.deleteDialogTitle,
            text = { Text("确定删除分类「${target.name}」吗？") },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteCategory(target)
                    deleteTarget = null
                }, content = ComposableSingletonsCategoryManageScreen.deleteButtonText)
            },
            dismissButton = {
                TextButton(onClick = { deleteTarget = null }, content = ComposableSingletonsCategoryManageScreen.deleteDialogCancelText)
            },
        )
    }
}
