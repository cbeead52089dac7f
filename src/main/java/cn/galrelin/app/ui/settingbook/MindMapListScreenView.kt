package cn.galrelin.app.ui.settingbook

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.data.model.MindMap

private typealias ListSingletons = ComposableSingletonsMindMapListScreen

/** 一本书的思维导图列表：新建、打开、重命名、删除。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MindMapListScreen(
    bookId: Long,
    navController: NavController,
    viewModel: MindMapListViewModel = hiltViewModel()
) {
    LaunchedEffect(bookId) { viewModel.load(bookId) }
    val mindMaps by viewModel.mindMaps.collectAsState()
    val renameTarget = remember { mutableStateOf<MindMap?>(null) }
    val renameText = remember { mutableStateOf("") }
    val deleteTarget = remember { mutableStateOf<MindMap?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = ListSingletons.title,
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }, content = ListSingletons.backIcon)
                },
                actions = {
                    // A new map is stored by the editor's save.
                    IconButton(onClick = { navController.navigate("mind_map_editor/0/$bookId") }, content = ListSingletons.newMindMapIcon)
                }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(mindMaps, key = { it.id }) { map ->
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { navController.navigate("mind_map_editor/${map.id}/$bookId") },
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                ) {
                    Row(
                        modifier = Modifier.padding(start = 16.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(map.title.ifEmpty { "思维导图" }, fontSize = 16.sp, modifier = Modifier.weight(1f))
                        IconButton(onClick = {
                            renameText.value = map.title
                            renameTarget.value = map
                        }, content = ListSingletons.renameIcon)
                        IconButton(onClick = { deleteTarget.value = map }, content = ListSingletons.deleteIcon)
                    }
                }
            }
            item(content = ListSingletons.bottomSpacer)
        }
    }

    renameTarget.value?.let { map ->
        AlertDialog(
            onDismissRequest = { renameTarget.value = null },
            title = ListSingletons.renameDialogTitle,
            text = {
                OutlinedTextField(
                    value = renameText.value,
                    onValueChange = { renameText.value = it },
                    label = ListSingletons.nameFieldLabel,
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.rename(map, renameText.value)
                    renameTarget.value = null
                }, content = ListSingletons.renameConfirmLabel)
            },
            dismissButton = { TextButton(onClick = { renameTarget.value = null }, content = ListSingletons.renameCancelLabel) }
        )
    }

    deleteTarget.value?.let { map ->
        AlertDialog(
            onDismissRequest = { deleteTarget.value = null },
            title = ListSingletons.deleteDialogTitle,
            text = { Text(map.title.ifEmpty { "思维导图" }) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.delete(map)
                    deleteTarget.value = null
                }, content = ListSingletons.deleteConfirmLabel)
            },
            dismissButton = { TextButton(onClick = { deleteTarget.value = null }, content = ListSingletons.deleteCancelLabel) }
        )
    }
}
