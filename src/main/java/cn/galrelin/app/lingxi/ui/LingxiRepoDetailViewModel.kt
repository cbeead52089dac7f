/*
 * Holds the state of a repository detail screen in read-only StateFlows and runs each network
 * action in viewModelScope. Every public action returns early on a blank owner or name. Otherwise
 * it sets loading, clears error and calls one repository method. Success updates repo or snapshot,
 * or emits a one-shot event, and failure writes a message through msg(). Loading is cleared at the
 * end. The screen should call consumeEvent and clearError after handling each value, because a
 * StateFlow hands its current value to every new collector.
 */
package cn.galrelin.app.lingxi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.galrelin.app.lingxi.data.LingxiRepoRepository
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore
import cn.galrelin.app.lingxi.data.remote.LingxiApiException
import cn.galrelin.app.lingxi.data.remote.dto.RepoResponse
import cn.galrelin.app.lingxi.data.remote.dto.UpdateRepoRequest
import cn.galrelin.app.lingxi.data.remote.dto.WikiSnapshotDto

import dagger.hilt.android.lifecycle.HiltViewModel

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import retrofit2.HttpException

@HiltViewModel
class LingxiRepoDetailViewModel @Inject constructor(
    private val repoRepo: LingxiRepoRepository,
    private val authStore: LingxiAuthStore
) : ViewModel() {

    private val _repo = MutableStateFlow<RepoResponse?>(null)
    val repo: StateFlow<RepoResponse?> = _repo.asStateFlow()

    private val _snapshot = MutableStateFlow<WikiSnapshotDto?>(null)
    val snapshot: StateFlow<WikiSnapshotDto?> = _snapshot.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _event = MutableStateFlow<LingxiRepoDetailEvent?>(null)
    val event: StateFlow<LingxiRepoDetailEvent?> = _event.asStateFlow()

    fun load(owner: String, name: String) {
        if (owner.isBlank() || name.isBlank()) return
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            // Repo and snapshot are fetched one after the other in the same coroutine, so loading
            // stays true until both calls have finished.
            repoRepo.getRepo(owner, name)
                .onSuccess { _repo.value = it }
                .onFailure { _error.value = it.msg() }
            // Snapshot errors are only reported when the repo itself could not be loaded.
            repoRepo.getSnapshot(owner, name)
                .onSuccess { _snapshot.value = it }
                .onFailure { e ->
                    if (_repo.value == null) _error.value = e.msg()
                }
            _loading.value = false
        }
    }

    fun fork(owner: String, name: String) {
        if (owner.isBlank() || name.isBlank()) return
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            repoRepo.forkRepo(owner, name)
                .onSuccess { _event.value = LingxiRepoDetailEvent.ForkSuccess(it.owner, it.name) }
                .onFailure { _error.value = it.msg() }
            _loading.value = false
        }
    }

    fun deleteRepo(owner: String, name: String) {
        if (owner.isBlank() || name.isBlank()) return
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            repoRepo.deleteRepo(owner, name)
                .onSuccess { _event.value = LingxiRepoDetailEvent.Deleted }
                .onFailure { _error.value = it.msg() }
            _loading.value = false
        }
    }

    /** 切换 public ↔ private。 */
    fun toggleVisibility(owner: String, name: String, currentIsPublic: Boolean) {
        if (owner.isBlank() || name.isBlank()) return
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            // The request sends the negation of the caller's flag. If currentIsPublic is out of
            // date, the same value is sent again instead of being flipped. On success, repo is
            // replaced with the server's response.
            repoRepo.updateRepo(owner, name, UpdateRepoRequest(isPublic = !currentIsPublic))
                .onSuccess { _repo.value = it }
                .onFailure { _error.value = it.msg() }
            _loading.value = false
        }
    }

    /**
     * Resetting to null lets the screen tell a handled event from a new one, so a ForkSuccess or
     * Deleted event is not delivered a second time.
     */
    fun consumeEvent() { _event.value = null }
    fun clearError() { _error.value = null }

    /**
     * A null or blank cached access token counts as logged out.
     */
    private fun isLoggedIn(): Boolean = !authStore.cachedAccessToken().isNullOrBlank()

    /**
     * API and IO errors use their own message when they have one. HTTP errors show only the status
     * code, so a 404 becomes 请求失败（404）.
     */
    private fun Throwable.msg(): String = when (this) {
        is LingxiApiException -> message ?: "请求失败"
        is HttpException -> "请求失败（${code()}）"
        is IOException -> message ?: "网络错误，请检查服务地址与网络"
        else -> "发生错误：${message ?: "未知"}"
    }
}
