/*
 * Holds the commit list of one repository and runs rollbacks, publishing items, loading flag,
 * error text and a one-shot event as state flows. rollback checks for a cached token before any
 * request, and on success emits RollbackSuccess with the returned version and calls load to
 * refresh the list. Failures become display text through msg.
 */
package cn.galrelin.app.lingxi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.lingxi.data.LingxiCommitRepository
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore
import cn.galrelin.app.lingxi.data.remote.LingxiApiException
import cn.galrelin.app.lingxi.data.remote.dto.CommitResponse
import cn.galrelin.app.lingxi.data.remote.dto.PageResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class LingxiCommitHistoryViewModel @Inject constructor(
    private val commitRepo: LingxiCommitRepository,
    private val authStore: LingxiAuthStore,
) : ViewModel() {

    private val _items = MutableStateFlow<List<CommitResponse>>(emptyList())
    val items: StateFlow<List<CommitResponse>> = _items.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _event = MutableStateFlow<LingxiCommitEvent?>(null)
    /**
     * Holds a RollbackSuccess until consumeEvent sets it back to null, so a collector that does
     * not consume it sees the same event again.
     */
    val event: StateFlow<LingxiCommitEvent?> = _event.asStateFlow()

    fun load(owner: String, name: String) {
        if (owner.isBlank() || name.isBlank()) return
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            // Fetches with the fixed arguments 0 and 100; on failure items keep their previous
            // list and only error changes.
            commitRepo.listCommits(owner, name, 0, 100)
                .onSuccess { result: PageResponse<CommitResponse> ->
                    _items.value = result.items
                }
                .onFailure { _error.value = it.msg() }
            _loading.value = false
        }
    }

    fun rollback(owner: String, name: String, targetVersion: Int) {
        if (!isLoggedIn()) {
            _error.value = "请先登录灵犀"
            return
        }

        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            // For targetVersion 3 the commit message becomes 回滚到 v3.
            val msg = "回滚到 v$targetVersion"
            commitRepo.rollback(owner, name, targetVersion, msg)
                .also { _loading.value = false }
                .onSuccess { commit: CommitResponse ->
                    _event.value = LingxiCommitEvent.RollbackSuccess(commit.version)
                    load(owner, name)
                }
                .onFailure { _error.value = it.msg() }
        }
    }

    fun consumeEvent() { _event.value = null }
    fun clearError() { _error.value = null }

    /** 同步判定：是否已持有 access token */
    private fun isLoggedIn(): Boolean = !authStore.cachedAccessToken().isNullOrBlank()

    /**
     * A 404 HttpException becomes 请求失败（404）, and exceptions with a null message fall back to fixed
     * text.
     */
    private fun Throwable.msg(): String = when (this) {
        is LingxiApiException -> message ?: "请求失败"
        is HttpException -> "请求失败（${code()}）"
        is IOException -> message ?: "网络错误，请检查服务地址与网络"
        else -> "发生错误：${message ?: "未知"}"
    }
}
