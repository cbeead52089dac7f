package cn.galrelin.app.lingxi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.lingxi.data.LingxiSyncRepository
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore
import cn.galrelin.app.lingxi.data.remote.LingxiApiException
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * 灵犀同步 ViewModel — 处理上传/推送/拉取的事件流。
 */
@HiltViewModel
class LingxiSyncViewModel @Inject constructor(
    private val syncRepo: LingxiSyncRepository,
    private val bookRepo: BookRepository,
    private val authStore: LingxiAuthStore,
) : ViewModel() {

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _event = MutableStateFlow<LingxiSyncEvent?>(null)
    val event: StateFlow<LingxiSyncEvent?> = _event.asStateFlow()

    /** 获取指定书籍标题 */
    suspend fun getBookTitle(bookId: Long): String {
        return bookRepo.getById(bookId)?.title ?: "我的百科"
    }

    /** 上传为新仓库 */
    fun uploadAsNewRepo(
        bookId: Long,
        repoName: String,
        description: String,
        isPublic: Boolean,
        message: String,
    ) {
        if (!checkLoggedIn()) return
        if (repoName.isBlank()) { _error.value = "仓库名不能为空"; return }

        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            syncRepo.uploadAsNewRepo(bookId, repoName, description, isPublic, message)
                .onSuccess { repo ->
                    _event.value = LingxiSyncEvent.UploadSuccess(
                        owner = repo.owner,
                        name = repo.name,
                        version = repo.headVersion ?: 0,
                    )
                }
                .onFailure { _error.value = msg(it) }
            _loading.value = false
        }
    }

    /** 推送到已有仓库 */
    fun pushToRepo(
        bookId: Long,
        owner: String,
        name: String,
        message: String,
    ) {
        if (!checkLoggedIn()) return
        if (owner.isBlank() || name.isBlank()) { _error.value = "仓库所有者与名称不能为空"; return }

        viewModelScope.launch {
            _loading.value = true
            _error.value = null

            // 获取 base_version
            val headResult = syncRepo.getHeadVersion(owner, name)
            if (headResult.isFailure) {
                _error.value = msg(headResult.exceptionOrNull()!!)
                _loading.value = false
                return@launch
            }
            val baseVersion = headResult.getOrNull()
            if (baseVersion == null) {
                _error.value = "仓库尚无提交，请使用上传新建仓库"
                _loading.value = false
                return@launch
            }

            syncRepo.pushToRepo(bookId, owner, name, baseVersion, message)
                .onSuccess { resp ->
                    _event.value = LingxiSyncEvent.PushSuccess(
                        owner = owner,
                        name = name,
                        version = resp.version,
                    )
                }
                .onFailure { _error.value = msg(it) }
            _loading.value = false
        }
    }

    /** 从仓库拉取 */
    fun pullFromRepo(
        bookId: Long,
        owner: String,
        name: String,
    ) {
        if (!checkLoggedIn()) return
        if (owner.isBlank() || name.isBlank()) { _error.value = "仓库所有者与名称不能为空"; return }

        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            syncRepo.pullFromRepo(bookId, owner, name)
                .onSuccess { result ->
                    _event.value = LingxiSyncEvent.PullSuccess(result)
                }
                .onFailure { _error.value = msg(it) }
            _loading.value = false
        }
    }

    fun clearError() { _error.value = null }

    fun consumeEvent() { _event.value = null }

    private fun checkLoggedIn(): Boolean {
        if (authStore.cachedAccessToken().isNullOrBlank()) {
            _error.value = "请先登录灵犀"
            return false
        }
        return true
    }

    private fun msg(e: Throwable): String = when (e) {
        is LingxiApiException -> e.message ?: "请求失败"
        is HttpException -> "请求失败（${e.code()}）"
        is IOException -> e.message ?: "网络错误，请检查服务地址与网络"
        else -> "发生错误：${e.message ?: "未知"}"
    }
}
