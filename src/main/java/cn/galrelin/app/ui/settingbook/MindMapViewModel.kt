/*
 * Holds the editable state of one mind map entry and writes it back through MindMapRepository.
 * load sets the entry and book ids, then fills the title and node graph from the stored row. Each
 * edit method replaces the whole MindMapData in the state flow with a changed copy instead of
 * mutating it. Nodes link both ways: a parent lists child ids in children, and each child keeps
 * its parentId. save serializes the current graph to JSON and inserts a new row or updates the
 * existing one, depending on whether entryId is positive.
 */
package cn.galrelin.app.ui.settingbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.model.MindMap
import cn.galrelin.app.data.model.MindMapData
import cn.galrelin.app.data.model.MindMapNode
import cn.galrelin.app.data.repository.MindMapRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MindMapViewModel @Inject constructor(
    private val mindMapRepository: MindMapRepository
) : ViewModel() {

    /**
     * A value of zero or below marks a map that is not yet stored, so load reads nothing and save
     * inserts instead of updating.
     */
    private var entryId: Long = -1
    private var bookId: Long = 0
    private val _title = MutableStateFlow("")
    val title: StateFlow<String> = _title
    private val _mindMapData = MutableStateFlow(MindMapData.createDefault())
    val mindMapData: StateFlow<MindMapData> = _mindMapData
    private val _selectedNodeId = MutableStateFlow<String?>(null)
    val selectedNodeId: StateFlow<String?> = _selectedNodeId

    /**
     * The ids are stored at once, before the coroutine runs; a stored row then overrides bookId,
     * and if its JSON does not parse, the current data is left as it is.
     */
    fun load(entryId: Long, bookId: Long) {
        this.entryId = entryId
        this.bookId = bookId
        viewModelScope.launch {
            if (entryId <= 0) return@launch
            val entry = mindMapRepository.getById(entryId)
            entry?.let {
                _title.value = it.title
                this@MindMapViewModel.bookId = it.bookId
                MindMapData.fromJson(it.mindMapData)?.let { data -> _mindMapData.value = data }
            }
        }
    }

    fun setTitle(v: String) { _title.value = v }

    fun selectNode(nodeId: String?) {
        _selectedNodeId.value = nodeId
    }

    fun addChildNode(parentId: String) {
        val data = _mindMapData.value
        // An unknown parent id leaves the map unchanged.
        val parent = data.nodes.find { it.id == parentId } ?: return
        val id = UUID.randomUUID().toString()
        // The new node sits 250 to the right of its parent, and its height uses the child count
        // before adding: with no children it lands 100 above the parent, with one child level with
        // it, and with two 100 below.
        val newNode = MindMapNode(
            id = id,
            text = "新节点",
            x = parent.x + 250f,
            y = parent.y + (parent.children.size - 1) * 100f,
            children = emptyList(),
            parentId = parentId
        )
        val updatedParent = parent.copy(children = parent.children + id)
        _mindMapData.value = data.copy(
            nodes = data.nodes.map { if (it.id == parentId) updatedParent else it } + newNode
        )
        _selectedNodeId.value = id
    }

    fun deleteNode(nodeId: String) {
        val data = _mindMapData.value
        if (data.nodes.none { it.id == nodeId }) return
        // Drops the node itself and strips its id from any parent's children list.
        val nodes = data.nodes.flatMap { node ->
            if (node.children.contains(nodeId)) listOf(node.copy(children = node.children - nodeId))
            else if (node.id == nodeId) emptyList()
            else listOf(node)
        }
        // Descendants are found in the old data, whose child lists are still whole, so the entire
        // subtree goes.
        val idsToRemove = mutableSetOf(nodeId)
        collectDescendants(data, nodeId, idsToRemove)
        _mindMapData.value = data.copy(nodes = nodes.filter { it.id !in idsToRemove })
        if (_selectedNodeId.value == nodeId) _selectedNodeId.value = null
    }

    private fun collectDescendants(data: MindMapData, nodeId: String, result: MutableSet<String>) {
        val node = data.nodes.find { it.id == nodeId } ?: return
        node.children.forEach { childId ->
            result.add(childId)
            collectDescendants(data, childId, result)
        }
    }

    fun updateNodeText(nodeId: String, text: String) {
        val data = _mindMapData.value
        _mindMapData.value = data.copy(
            nodes = data.nodes.map { if (it.id == nodeId) it.copy(text = text) else it }
        )
    }

    fun updateNodePosition(nodeId: String, x: Float, y: Float) {
        val data = _mindMapData.value
        _mindMapData.value = data.copy(
            nodes = data.nodes.map { if (it.id == nodeId) it.copy(x = x, y = y) else it }
        )
    }

    /**
     * Owner, sort order and creation time come from the stored row when one exists; a new row gets
     * the current book id, order 0 and the current time.
     */
    fun save(onError: (String) -> Unit, onSuccess: () -> Unit) {
        viewModelScope.launch {
            try {
                val json = _mindMapData.value.toJson()
                val existing = if (entryId > 0) mindMapRepository.getById(entryId) else null
                val entry = MindMap(
                    id = if (entryId > 0) entryId else 0L,
                    bookId = existing?.bookId ?: this@MindMapViewModel.bookId,
                    title = _title.value,
                    mindMapData = json,
                    sortOrder = existing?.sortOrder ?: 0,
                    createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis()
                )
                if (entryId <= 0) mindMapRepository.insert(entry) else mindMapRepository.update(entry)
                onSuccess()
            } catch (e: Exception) {
                // A failed save keeps the editor open and says why, so the edits are not lost
                onError("保存失败: ${e.message}")
            }
        }
    }
}
