/*
 * Holds the Lingxi account state and runs its account actions: most public actions check their
 * input, raise the loading flag, run a network call through safeCall, save tokens and profile to
 * authStore, and report back through the error and event flows. The login state, user, base URL
 * and active email are read-only views of store and repository flows. Screens are expected to call
 * clearError and consumeEvent once they handle a value, because both are StateFlows that keep
 * their last value. A session-expiry signal from the event bus clears stored auth and emits the
 * same event as logout.
 */
package cn.galrelin.app.lingxi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.repository.EmailAccountRepository
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore
import cn.galrelin.app.lingxi.data.local.LingxiUser
import cn.galrelin.app.lingxi.data.remote.LingxiApi
import cn.galrelin.app.lingxi.data.remote.LingxiApiException
import cn.galrelin.app.lingxi.data.remote.SessionEvent
import cn.galrelin.app.lingxi.data.remote.SessionEventBus
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import retrofit2.HttpException

@HiltViewModel
class LingxiViewModel @Inject constructor(
    internal val api: LingxiApi,
    private val authStore: LingxiAuthStore,
    private val json: Json,
    private val emailAccountRepo: EmailAccountRepository,
    private val sessionEventBus: SessionEventBus,
) : ViewModel() {

    /**
     * Reads false until the store first emits. WhileSubscribed(5000) keeps the upstream collection
     * alive for 5 s after the last collector leaves, so a brief resubscription does not restart
     * it.
     */
    val isLoggedIn: StateFlow<Boolean> =
        authStore.isLoggedInFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    val user: StateFlow<LingxiUser?> =
        authStore.userFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * The literal is only the value shown before the store's first emission.
     */
    val baseUrl: StateFlow<String> =
        authStore.baseUrlFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "https://server.example")

    /**
     * Starts as null until the wrapped active-account flow emits.
     */
    val activeEmail: StateFlow<String?> =
        AccountFlow(emailAccountRepo.getActiveAccountFlow())
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    /**
     * Internal rather than private, so other code in the module can set errors and events
     * directly.
     */
    internal val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    /**
     * Used as a one-shot signal. StateFlow skips equal values, so a second LoginSuccess is not
     * seen by collectors unless consumeEvent reset the value to null in between.
     */
    internal val _event = MutableStateFlow<LingxiEvent?>(null)
    val event: StateFlow<LingxiEvent?> = _event.asStateFlow()

    /**
     * Seconds left before another code may be requested; 0 means ready.
     */
    private val _codeCountdown = MutableStateFlow(0)
    val codeCountdown: StateFlow<Int> = _codeCountdown.asStateFlow()

    init {
        viewModelScope.launch {
            // This collector runs for the whole life of viewModelScope.
            sessionEventBus.events.collect { event ->
                if (event == SessionEvent.Expired) {
                    authStore.clearAuth()
                    _event.value = LingxiEvent.LogoutSuccess
                }
            }
        }
    }

    fun login(username: String, password: String) {
        // Validation runs before launch, so blank input sets the error synchronously and never
        // touches the loading flag.
        if (username.isBlank() || password.isBlank()) {
            _error.value = "用户名和密码不能为空"; return
        }
        viewModelScope.launch {
            _loading.value = true; _error.value = null
            safeCall { loginResult(this@LingxiViewModel, username, password) }
                .onSuccess { tokens ->
                    // 先保存令牌，/me 才会带上 Authorization；保存令牌即离开登录页，保存与其后的 /me 不随页面取消
                    withContext(NonCancellable) {
                        authStore.saveTokens(tokens.accessToken, tokens.refreshToken)
                        // Any failure of the profile request is caught here, so it cannot undo the
                        // login that already succeeded.
                        val me = safeCall { loginMe(this@LingxiViewModel) }
                        if (me.isSuccess) {
                            val m = me.getOrThrow()
                            authStore.saveAuth(tokens.accessToken, tokens.refreshToken, m.id, m.username, m.penName, m.email)
                        } else {
                            // Fallback when the profile fetch fails: user id 0, the trimmed
                            // username as both username and pen name, and no email; for example "
                            // alice " is stored as "alice".
                            authStore.saveAuth(tokens.accessToken, tokens.refreshToken, 0, username.trim(), username.trim())
                        }
                    }
                    // Set only after the non-cancellable save block returns, so collectors see
                    // LoginSuccess only once auth is stored.
                    _event.value = LingxiEvent.LoginSuccess
                }
                .onFailure { _error.value = msg(it) }
            // Reached on both success and failure, so loading is always cleared after the attempt.
            _loading.value = false
        }
    }

    fun emailLogin(email: String, code: String) {
        if (email.isBlank() || code.isBlank()) { _error.value = "邮箱和验证码不能为空"; return }
        viewModelScope.launch {
            _loading.value = true; _error.value = null
            safeCall { emailLoginResult(this@LingxiViewModel, email, code) }
                .onSuccess { tokens ->
                    withContext(NonCancellable) {
                        authStore.saveTokens(tokens.accessToken, tokens.refreshToken)
                        val me = safeCall { emailLoginMe(this@LingxiViewModel) }
                        if (me.isSuccess) {
                            val m = me.getOrThrow()
                            authStore.saveAuth(tokens.accessToken, tokens.refreshToken, m.id, m.username, m.penName, m.email)
                        } else {
                            // As in login, but the trimmed email is used as both username and pen
                            // name.
                            authStore.saveAuth(tokens.accessToken, tokens.refreshToken, 0, email.trim(), email.trim())
                        }
                    }
                    _event.value = LingxiEvent.LoginSuccess
                }
                .onFailure { _error.value = msg(it) }
            _loading.value = false
        }
    }

    fun register(username: String, password: String, penName: String, email: String, code: String) {
        if (username.isBlank() || password.isBlank() || penName.isBlank() || email.isBlank() || code.isBlank()) {
            _error.value = "请填写完整信息"; return
        }
        viewModelScope.launch {
            _loading.value = true; _error.value = null
            // Registration makes no profile request, so the user id is stored as 0.
            safeCall { registerResult(username, password, penName, email, code) }
                .onSuccess { tokens ->
                    // 保存即离开注册页，保存不随页面取消
                    withContext(NonCancellable) { authStore.saveAuth(tokens.accessToken, tokens.refreshToken, 0, username.trim(), penName.trim(), email.trim()) }
                    _event.value = LingxiEvent.LoginSuccess
                }
                .onFailure { _error.value = msg(it) }
            _loading.value = false
        }
    }

    fun oneClickLogin(email: String) {
        if (email.isBlank()) {
            _error.value = "未检测到登录邮箱，请在写声中登录邮箱"; return
        }
        viewModelScope.launch {
            _loading.value = true; _error.value = null
            safeCall { oneClickLoginResult(this@LingxiViewModel, email) }
                .onSuccess { tokens ->
                    withContext(NonCancellable) {
                        // Auth is saved first with empty username and pen name so the following
                        // call has a token. If that call fails, the empty names stay and
                        // LoginSuccess is still emitted.
                        authStore.saveAuth(tokens.accessToken, tokens.refreshToken, 0, "", "", email.trim())
                        val me = safeCall { oneClickLoginMe(this@LingxiViewModel) }
                        if (me.isSuccess) {
                            val m = me.getOrThrow()
                            // The email kept is the argument, not the one returned by the server.
                            authStore.saveAuth(tokens.accessToken, tokens.refreshToken, m.id, m.username, m.penName, email.trim())
                        }
                    }
                    _event.value = LingxiEvent.LoginSuccess
                }
                .onFailure { _error.value = msg(it) }
            _loading.value = false
        }
    }

    fun oneClickRegister(username: String, password: String, penName: String, email: String) {
        if (username.isBlank() || password.isBlank() || penName.isBlank() || email.isBlank()) {
            _error.value = "请填写完整信息"; return
        }
        viewModelScope.launch {
            _loading.value = true; _error.value = null
            // Note that the helper takes email first, unlike the order of this method's
            // parameters.
            safeCall { oneClickRegisterResult(this@LingxiViewModel, email, username, password, penName) }
                .onSuccess { tokens ->
                    // 保存即离开注册页，保存不随页面取消
                    withContext(NonCancellable) { authStore.saveAuth(tokens.accessToken, tokens.refreshToken, 0, username.trim(), penName.trim(), email.trim()) }
                    _event.value = LingxiEvent.LoginSuccess
                }
                .onFailure { _error.value = msg(it) }
            _loading.value = false
        }
    }

    /**
     * There is no blank check here, and code may be null.
     */
    fun bindEmail(email: String, code: String? = null) {
        viewModelScope.launch {
            _loading.value = true; _error.value = null
            safeCall { bindEmailResult(this@LingxiViewModel, email, code) }
                .onSuccess {
                    // Reads the stored user once. If none is stored, nothing is saved locally but
                    // BindSuccess is still emitted.
                    val u = authStore.userFlow.first()
                    if (u != null) {
                        // Missing cached tokens are saved as empty strings; only the email field
                        // changes.
                        val at = authStore.cachedAccessToken() ?: ""
                        val rt = authStore.cachedRefreshToken() ?: ""
                        authStore.saveAuth(at, rt, u.userId, u.username, u.penName, email.trim())
                    }
                    _event.value = LingxiEvent.BindSuccess
                }
                .onFailure { _error.value = msg(it) }
            _loading.value = false
        }
    }

    /**
     * Uses the same local update as bindEmail and reports the same BindSuccess event.
     */
    fun rebindEmail(email: String, code: String? = null) {
        viewModelScope.launch {
            _loading.value = true; _error.value = null
            safeCall { rebindEmailResult(this@LingxiViewModel, email, code) }
                .onSuccess {
                    val u = authStore.userFlow.first()
                    if (u != null) {
                        val at = authStore.cachedAccessToken() ?: ""
                        val rt = authStore.cachedRefreshToken() ?: ""
                        authStore.saveAuth(at, rt, u.userId, u.username, u.penName, email.trim())
                    }
                    _event.value = LingxiEvent.BindSuccess
                }
                .onFailure { _error.value = msg(it) }
            _loading.value = false
        }
    }

    fun sendBindCode(email: String) {
        if (email.isBlank()) { _error.value = "请输入邮箱地址"; return }
        viewModelScope.launch {
            _loading.value = true; _error.value = null
            val r = safeCall<Unit> { sendBindCodeResult(email) }
            // Loading clears as soon as the request returns, before the countdown, so the form is
            // usable while the timer runs.
            _loading.value = false
            if (r.isSuccess) {
                _error.value = null; _codeCountdown.value = 60
                // The counter shows 60 and then ticks 59 down to 0, once a second, for about 60 s.
                // The loop stops if viewModelScope is cancelled.
                for (i in 59 downTo 0) { delay(1000); _codeCountdown.value = i }
            }
            // Reached after the countdown on success, and has no effect then; on failure no
            // countdown starts.
            r.onFailure { _error.value = msg(it) }
        }
    }

    /**
     * Same flow as sendBindCode, using the plain code request instead of the bind-code request.
     */
    fun sendCode(email: String) {
        if (email.isBlank()) { _error.value = "请输入邮箱地址"; return }
        viewModelScope.launch {
            _loading.value = true; _error.value = null
            val r = safeCall<Unit> { sendCodeResult(email) }
            _loading.value = false
            if (r.isSuccess) {
                _error.value = null; _codeCountdown.value = 60
                for (i in 59 downTo 0) { delay(1000); _codeCountdown.value = i }
            }
            r.onFailure { _error.value = msg(it) }
        }
    }

    fun logout() {
        // Auth is cleared before LogoutSuccess is emitted, so observers of isLoggedIn and user see
        // the cleared state.
        viewModelScope.launch { authStore.clearAuth(); _event.value = LingxiEvent.LogoutSuccess }
    }

    fun clearError() { _error.value = null }
    /**
     * Resets to null so that the next identical event is delivered again.
     */
    fun consumeEvent() { _event.value = null }

    // Maps HTTP errors to LingxiApiException and I/O errors to a readable connection message.
    private suspend fun <T> safeCall(block: suspend () -> T): Result<T> = try {
        // The block's return value becomes the success result; failures never escape as
        // exceptions.
        Result.success(block())
    } catch (e: HttpException) {
        // HTTP status and error body are turned into a LingxiApiException; errorBody may be
        // absent, so null is passed through.
        Result.failure(LingxiApiException.fromBody(e.code(), e.response()?.errorBody(), json))
    } catch (e: IOException) {
        // The original I/O error is kept as the cause, while the message becomes a fixed
        // connection hint.
        Result.failure(IOException("无法连接灵犀服务，请检查服务地址与网络", e))
    } catch (e: Exception) {
        // Caught last, so the more specific handlers above take priority.
        Result.failure(e)
    }

    /**
     * API and I/O errors show their own message, with a fallback when it is null. Any other error
     * is prefixed with a generic label, and "未知" is used when it has no message.
     */
    private fun msg(e: Throwable) = when (e) {
        is LingxiApiException -> e.message ?: "请求失败"
        is IOException -> e.message ?: "网络错误"
        else -> "发生错误：${e.message ?: "未知"}"
    }
}
