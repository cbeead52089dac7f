package cn.galrelin.app.lingxi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.lingxi.data.LingxiRepoRepository
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore
import cn.galrelin.app.lingxi.data.local.LingxiUser
import cn.galrelin.app.lingxi.data.remote.LingxiApiException
import cn.galrelin.app.lingxi.data.remote.dto.RepoListItem
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class LingxiDiscoverViewModel @Inject constructor(
    private val repoRepo: LingxiRepoRepository,
    private val authStore: LingxiAuthStore
) : ViewModel() {

    /**
     * Reads false until the store emits, and stays subscribed for five seconds after the last
     * collector leaves.
     */
    val isLoggedIn: StateFlow<Boolean> =
        authStore.isLoggedInFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    val user: StateFlow<LingxiUser?> =
        authStore.userFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    private val _tab = MutableStateFlow(DiscoverTab.PUBLIC)
    val tab: StateFlow<DiscoverTab> = _tab.asStateFlow()

    private val _keyword = MutableStateFlow("")
    val keyword: StateFlow<String> = _keyword.asStateFlow()

    private val _items = MutableStateFlow<List<RepoListItem>>(emptyList())
    val items: StateFlow<List<RepoListItem>> = _items.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _event = MutableStateFlow<LingxiDiscoverEvent?>(null)
    val event: StateFlow<LingxiDiscoverEvent?> = _event.asStateFlow()

    private var refreshJob: Job? = null

    init {
        // 登录后自动刷新列表，登出后清空列表与错误
        viewModelScope.launch {
            // Refresh still does nothing here if the cached access token is blank.
            authStore.isLoggedInFlow.collect { loggedIn ->
                if (loggedIn) {
                    refresh()
                } else {
                    _items.value = emptyList()
                    _error.value = null
                }
            }
        }
    }

    fun switchTab(tab: DiscoverTab) {
        // Reselecting the current tab keeps the keyword and skips the refetch.
        if (_tab.value == tab) return
        _tab.value = tab
        // Cleared before refresh so the new tab is not filtered by the old keyword.
        _keyword.value = ""
        refresh()
    }

    fun updateKeyword(kw: String) {
        _keyword.value = kw
    }

    private fun hasAccessToken(): Boolean = !authStore.cachedAccessToken().isNullOrBlank()

    /**
     * 已登录时拉取列表。[loading] 每次置为 true 后，无论成败最终置为 [loading]=false。
     */
    fun refresh() {
        if (!hasAccessToken()) return
        // A newer call cancels the one still running, so an older tab's or keyword's answer never
        // replaces the items.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            _loading.value = true
            _error.value = null
            val res = when (_tab.value) {
                // Always fetches the first page of 50, and the keyword applies only to the public
                // tab.
                DiscoverTab.PUBLIC -> repoRepo.listPublicRepos(0, 50, _keyword.value)
                DiscoverTab.MINE -> repoRepo.listMyRepos(0, 50)
            }
            // runCatching turns the cancellation into a failure: a cancelled call stops here.
            ensureActive()
            // On failure the previous items stay shown alongside the error.
            res.onSuccess { page -> _items.value = page.items }
                .onFailure { e -> _error.value = msg(e) }
            _loading.value = false
        }
    }

    fun search() {
        refresh()
    }

    fun logout() {
        viewModelScope.launch {
            authStore.clearAuth()
            // Sent only after auth has been cleared.
            _event.value = LingxiDiscoverEvent.Logout
        }
    }

    /**
     * Must be called after handling, or setting an equal event again would not re-emit.
     */
    fun consumeEvent() {
        _event.value = null
    }

    private fun msg(e: Throwable): String = when (e) {
        is LingxiApiException -> e.message ?: "请求失败"
        is HttpException -> "请求失败（${e.code()}）"
        is IOException -> e.message ?: "网络错误，请检查服务地址与网络"
        else -> "发生错误：${e.message ?: "未知"}"
    }
}
