/*
 * Loads the diff between two versions of one repository and publishes it with a loading flag and
 * error text as state flows, turning failures into display text through msg.
 */
package cn.galrelin.app.lingxi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.lingxi.data.LingxiCommitRepository
import cn.galrelin.app.lingxi.data.remote.LingxiApiException
import cn.galrelin.app.lingxi.data.remote.dto.DiffResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class LingxiDiffViewModel @Inject constructor(
    private val commitRepo: LingxiCommitRepository,
) : ViewModel() {

    private val _diff = MutableStateFlow<DiffResponse?>(null)
    val diff: StateFlow<DiffResponse?> = _diff.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun load(owner: String, name: String, from: Int, to: Int) {
        // A blank owner or name returns without launching, so diff, loading and error stay
        // unchanged.
        if (owner.isBlank() || name.isBlank()) return
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            // On failure the previous diff stays in place and only error is set; loading is reset
            // after either outcome.
            commitRepo.diff(owner, name, from, to)
                .onSuccess { _diff.value = it }
                .onFailure { _error.value = it.msg() }
            _loading.value = false
        }
    }

    /**
     * Same mapping as the commit history view model: for example, a 500 HttpException reads
     * 请求失败（500）.
     */
    private fun Throwable.msg(): String = when (this) {
        is LingxiApiException -> message ?: "请求失败"
        is HttpException -> "请求失败（${code()}）"
        is IOException -> message ?: "网络错误，请检查服务地址与网络"
        else -> "发生错误：${message ?: "未知"}"
    }
}
