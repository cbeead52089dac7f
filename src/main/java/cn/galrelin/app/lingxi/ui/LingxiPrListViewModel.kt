/*
 * Holds a pull-request list screen's state as read-only flows. load fetches one repository's pull
 * requests under the current filter into items. createPr checks its inputs, posts a new pull
 * request, emits a CreateSuccess event and then reloads the list. Both paths set loading while
 * they work and turn failures into readable text in error. Events and errors stay set until the
 * screen calls consumeEvent or clearError.
 */
package cn.galrelin.app.lingxi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.lingxi.data.LingxiPrRepository
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore
import cn.galrelin.app.lingxi.data.remote.LingxiApiException
import cn.galrelin.app.lingxi.data.remote.dto.PullRequestResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class LingxiPrListViewModel @Inject constructor(
    private val prRepo: LingxiPrRepository,
    private val authStore: LingxiAuthStore,
) : ViewModel() {
    private val _filter = MutableStateFlow(PrStatusFilter.OPEN)
    val filter: StateFlow<PrStatusFilter> = _filter.asStateFlow()
    private val _items = MutableStateFlow<List<PullRequestResponse>>(emptyList())
    val items: StateFlow<List<PullRequestResponse>> = _items.asStateFlow()
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()
    private val _event = MutableStateFlow<LingxiPrListEvent?>(null)
    val event: StateFlow<LingxiPrListEvent?> = _event.asStateFlow()
    private var loadJob: Job? = null
    /**
     * Setting the same filter again does nothing. A changed filter does not trigger a reload here,
     * so load must be called to fetch items for it.
     */
    fun setFilter(filter: PrStatusFilter) { if (_filter.value == filter) return; _filter.value = filter }
    fun load(owner: String, name: String) {
        // A blank owner or name returns without touching loading, error or items.
        if (owner.isBlank() || name.isBlank()) return
        // A newer load cancels the one still running, so an older filter's answer never replaces
        // the items.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _loading.value = true; _error.value = null
            prRepo.listPullRequests(owner, name, _filter.value.apiValue)
                .also { ensureActive() }
                .onSuccess { p -> _items.value = p.items }
                .onFailure { e -> _error.value = msg(e) }
            _loading.value = false
        }
    }
    fun createPr(
        targetOwner: String, targetName: String,
        sourceRepoId: Long, sourceCommitIds: List<Long>,
        title: String, description: String,
    ) {
        // The checks run in order and only the first failing one is reported. None of them sets
        // loading.
        if (!isLoggedIn()) { _error.value = "请先登录灵犀"; return }
        if (sourceRepoId <= 0) { _error.value = "源仓库 ID 无效"; return }
        if (sourceCommitIds.isEmpty()) { _error.value = "请填写至少一个提交 ID"; return }
        if (title.isBlank()) { _error.value = "标题不能为空"; return }
        viewModelScope.launch {
            _loading.value = true; _error.value = null
            // loading is cleared before the result is handled, so the load started on success can
            // set it again.
            prRepo.create(targetOwner, targetName, sourceRepoId, sourceCommitIds, title, description)
                .also { _loading.value = false }
                .onSuccess { r -> _event.value = LingxiPrListEvent.CreateSuccess(r.id); load(targetOwner, targetName) }
                .onFailure { e -> _error.value = msg(e) }
        }
    }
    fun consumeEvent() { _event.value = null }
    fun clearError() { _error.value = null }
    private fun isLoggedIn(): Boolean = !authStore.cachedAccessToken().isNullOrBlank()
    /**
     * Maps a failure to text. For example, an HttpException with code 404 gives 请求失败（404）.
     */
    private fun msg(e: Throwable): String = when (e) {
        is LingxiApiException -> e.message ?: "请求失败"
        is HttpException -> "请求失败（${e.code()}）"
        is IOException -> e.message ?: "网络错误，请检查服务地址与网络"
        else -> "发生错误：${e.message ?: "未知"}"
    }
}
