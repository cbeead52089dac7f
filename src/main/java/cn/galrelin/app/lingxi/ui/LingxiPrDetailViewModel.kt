/*
 * Holds one pull request's detail-screen state in four StateFlows: the detail, a loading flag, an
 * error message and a one-shot event. load fetches the detail through the repository. merge and
 * close first require a cached access token, call the repository, and on success post an event and
 * call load again to refresh. Failures become display strings through the private msg extension,
 * and the UI resets event and error with consumeEvent and clearError.
 */
package cn.galrelin.app.lingxi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.galrelin.app.lingxi.data.LingxiPrRepository
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore
import cn.galrelin.app.lingxi.data.remote.LingxiApiException
import cn.galrelin.app.lingxi.data.remote.dto.PullRequestDetailResponse

import dagger.hilt.android.lifecycle.HiltViewModel

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import retrofit2.HttpException

/** PR 详情 ViewModel：提供 load / merge / close 动作触发。 */
@HiltViewModel
class LingxiPrDetailViewModel @Inject constructor(
    private val prRepo: LingxiPrRepository,
    private val authStore: LingxiAuthStore
) : ViewModel() {

    /**
     * Keeps its previous value when a later load fails, so a stale detail can sit beside an error.
     */
    private val _detail = MutableStateFlow<PullRequestDetailResponse?>(null)
    val detail: StateFlow<PullRequestDetailResponse?> = _detail.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _event = MutableStateFlow<LingxiPrDetailEvent?>(null)
    val event: StateFlow<LingxiPrDetailEvent?> = _event.asStateFlow()

    fun load(prId: Long) {
        // Ids of zero or below return without touching any state.
        if (prId <= 0) return
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            prRepo.getDetail(prId)
                .onSuccess { _detail.value = it }
                .onFailure { _error.value = it.msg() }
            _loading.value = false
        }
    }

    fun merge(prId: Long) {
        // Without a token only the error is set and no coroutine starts, so loading never turns
        // on.
        if (!isLoggedIn()) { _error.value = "请先登录灵犀"; return }
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            // Loading is switched off before the result is handled, so the reload in onSuccess can
            // switch it on again.
            prRepo.merge(prId)
                .also { _loading.value = false }
                .onSuccess {
                    _event.value = LingxiPrDetailEvent.Merged
                    // Starts a separate coroutine, so this one ends while the refresh is still
                    // running.
                    load(prId)
                }
                .onFailure { _error.value = it.msg() }
        }
    }

    fun close(prId: Long) {
        if (!isLoggedIn()) { _error.value = "请先登录灵犀"; return }
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            prRepo.close(prId)
                .also { _loading.value = false }
                .onSuccess {
                    _event.value = LingxiPrDetailEvent.Closed
                    load(prId)
                }
                .onFailure { _error.value = it.msg() }
        }
    }

    fun consumeEvent() { _event.value = null }
    fun clearError() { _error.value = null }

    /**
     * A null token and a blank token both count as logged out.
     */
    private fun isLoggedIn(): Boolean = !authStore.cachedAccessToken().isNullOrBlank()
    /**
     * For example, an HttpException with code 404 becomes the failure text with （404） appended.
     */
    private fun Throwable.msg(): String = when (this) {
        is LingxiApiException -> this.message ?: "请求失败"
        is HttpException -> "请求失败（${this.code()}）"
        is IOException -> this.message ?: "网络错误，请检查服务地址与网络"
        else -> "发生错误：${this.message ?: "未知"}"
    }
}
