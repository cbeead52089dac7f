// Stand-in for the Lingxi server (not available here): users, e-mail codes, tokens, repositories, commits, diffs and pull requests, in memory, on 127.0.0.1.
package cn.galrelin.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * The endpoints LingxiApi calls (and api/auth/refresh, which TokenAuthenticator posts), answered from what the
 * requests did before. No mail leaves the machine: [lastCode] gives the code last "sent" to an address.
 */
class LingxiStubServer(private val accessTtlMillis: Long = 15 * 60_000L) {
    private class User(val id: Long, val username: String, val password: String, val penName: String, var email: String?)
    private class Commit(val id: Long, val repoId: Long, val version: Int, val parentId: Long?, val author: User,
                         val message: String, val isMerge: Boolean, val snapshot: JsonObject, val createdAt: Long = now())
    private class Repo(val id: Long, val owner: User, val name: String, var description: String, var isPublic: Boolean,
                       val forkedFromId: Long?, val createdAt: Long = now(), var updatedAt: Long = now()) {
        val commits = mutableListOf<Commit>()
        val head get() = commits.lastOrNull()
    }
    private class Pr(val id: Long, val target: Repo, val source: Repo, val title: String, val description: String,
                     val sourceCommitIds: List<Long>, val author: User, val createdAt: Long = now()) {
        var status = "OPEN"; var mergedBy: User? = null; var mergedCommitId: Long? = null; var updatedAt = createdAt
    }
    private class Fail(val status: Int, val code: String, override val message: String) : Exception(message)

    private val users = mutableListOf<User>()
    private val repos = mutableListOf<Repo>()
    private val prs = mutableListOf<Pr>()
    private val codes = mutableMapOf<String, String>()
    private val access = mutableMapOf<String, Pair<User, Long>>()
    private val refresh = mutableMapOf<String, User>()
    private var nextId = 1L
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** Every request as "METHOD path", in order. */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    fun start(): LingxiStubServer = apply { server.createContext("/") { handle(it) }; server.start() }
    fun stop() = server.stop(0)

    /** The code last "mailed" to [email] (also printed). */
    @Synchronized fun lastCode(email: String): String? = codes[email.trim().lowercase()]

    /** Lets every issued access token run out, as time would. */
    @Synchronized fun expireAccessTokens() { access.replaceAll { _, v -> v.first to 0L } }

    /** While set, every answer waits until it is counted down, as a slow server's would. */
    @Volatile var gate: java.util.concurrent.CountDownLatch? = null

    /** Forgets every refresh token, as a server restart or a revoked session would. */
    @Synchronized fun revokeRefreshTokens() = refresh.clear()

    private companion object { fun now() = System.currentTimeMillis() }

    // ── HTTP ──
    private fun handle(ex: HttpExchange) {
        gate?.await()
        val (status, body) = try {
            synchronized(this) {
                requests += "${ex.requestMethod} ${ex.requestURI.path}"
                route(ex)
            }
        } catch (f: Fail) {
            f.status to buildJsonObject { put("code", f.code); put("message", f.message) }
        } catch (e: Exception) {
            400 to buildJsonObject { put("code", "BAD_REQUEST"); put("message", "请求格式错误：${e.message}") }
        }
        if (body == null) {
            ex.sendResponseHeaders(204, -1)
        } else {
            val bytes = body.toString().toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        ex.close()
    }

    private fun route(ex: HttpExchange): Pair<Int, JsonElement?> {
        val m = ex.requestMethod
        val p = ex.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body by lazy { Json.parseToJsonElement(ex.requestBody.readBytes().decodeToString().ifBlank { "{}" }).jsonObject }
        val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val me by lazy { authUser(bearer) }
        fun ok(e: JsonElement?) = 200 to e
        if (p.size < 2 || p[0] != "api") throw Fail(404, "NOT_FOUND", "接口不存在")
        when (p[1]) {
            "auth" -> return when ("$m ${p.getOrNull(2)}") {
                "POST register" -> {
                    checkCode(body.s("email"), body.s("code"))
                    ok(tokens(newUser(body.s("username"), body.s("password"), body.s("penName"), body.s("email"))))
                }
                "POST login" -> {
                    val u = users.find { it.username == body.s("username").trim() && it.password == body.s("password") }
                        ?: throw Fail(401, "INVALID_CREDENTIALS", "用户名或密码错误")
                    ok(tokens(u))
                }
                "POST one-click-login" -> ok(tokens(userByEmail(body.s("email"))))
                "POST one-click-register" ->
                    ok(tokens(newUser(body.s("username"), body.s("password"), body.s("penName"), body.s("email"))))
                "POST refresh" -> {
                    val u = refresh.remove(body.s("refreshToken")) ?: throw Fail(401, "REFRESH_INVALID", "登录已失效，请重新登录")
                    ok(tokens(u))
                }
                "POST send-code" -> { sendCode(body.s("email")); 204 to null }
                "POST send-bind-code" -> { me; sendCode(body.s("email")); 204 to null }
                "GET check-email" -> ok(buildJsonObject { put("exists", users.any { it.email == q["email"]?.trim()?.lowercase() }) })
                "POST email-login" -> { checkCode(body.s("email"), body.s("code")); ok(tokens(userByEmail(body.s("email")))) }
                "POST bind-email", "PUT bind-email" -> {
                    val email = body.s("email").trim().lowercase()
                    if (!email.contains('@')) throw Fail(400, "BAD_EMAIL", "邮箱格式不正确")
                    body["code"]?.jsonPrimitive?.contentOrNull?.let { checkCode(email, it) }
                    if (m == "PUT" && me.email == null) throw Fail(409, "NOT_BOUND", "尚未绑定邮箱，请先绑定")
                    if (m == "PUT" && me.email == email) throw Fail(409, "SAME_EMAIL", "新邮箱与当前绑定的邮箱相同")
                    if (users.any { it !== me && it.email == email }) throw Fail(409, "EMAIL_TAKEN", "该邮箱已被其他账号绑定")
                    me.email = email
                    ok(meJson(me))
                }
                "GET me" -> ok(meJson(me))
                else -> throw Fail(404, "NOT_FOUND", "接口不存在")
            }
            "prs" -> {
                val pr = prs.find { it.id == p[2].toLong() }?.takeIf { visible(it.target, bearer) }
                    ?: throw Fail(404, "PR_NOT_FOUND", "PR 不存在")
                return when ("$m ${p.getOrNull(3)}") {
                    "GET null" -> ok(buildJsonObject { put("pr", prJson(pr)); put("diff", prDiff(pr)) })
                    "POST merge" -> {
                        if (pr.target.owner !== me) throw Fail(403, "FORBIDDEN", "只有目标仓库的所有者可以合并")
                        if (pr.status != "OPEN") throw Fail(409, "PR_NOT_OPEN", "PR 已不是开放状态")
                        val c = commit(pr.target, me, "合并 PR #${pr.id}：${pr.title}", sourceHead(pr).snapshot, isMerge = true)
                        pr.status = "MERGED"; pr.mergedBy = me; pr.mergedCommitId = c.id; pr.updatedAt = now()
                        ok(prJson(pr))
                    }
                    "POST close" -> {
                        if (pr.target.owner !== me && pr.author !== me) throw Fail(403, "FORBIDDEN", "无权关闭此 PR")
                        if (pr.status != "OPEN") throw Fail(409, "PR_NOT_OPEN", "PR 已不是开放状态")
                        pr.status = "CLOSED"; pr.updatedAt = now()
                        ok(prJson(pr))
                    }
                    else -> throw Fail(404, "NOT_FOUND", "接口不存在")
                }
            }
            "repos" -> {}
            else -> throw Fail(404, "NOT_FOUND", "接口不存在")
        }
        // ── repos ──
        if (p.size == 2 && m == "GET") {
            val kw = q["keyword"]?.trim()?.lowercase().orEmpty()
            return ok(page(repos.filter { it.isPublic && (kw.isEmpty() || kw in it.name.lowercase() || kw in it.description.lowercase()) }
                .sortedByDescending { it.updatedAt }.map { repoJson(it) }, q))
        }
        if (p.size == 2 && m == "POST") {
            val r = newRepo(me, body.s("name"), body.s("description", ""), body["isPublic"]!!.jsonPrimitive.booleanOrNull!!, null)
            (body["initialSnapshot"] as? JsonObject)?.let { commit(r, me, body.s("initialMessage", "初始提交"), it) }
            return ok(repoJson(r))
        }
        if (p.size == 3 && p[2] == "mine" && m == "GET") {
            return ok(page(repos.filter { it.owner === me }.sortedByDescending { it.updatedAt }.map { repoJson(it) }, q))
        }
        val repo = repos.find { it.owner.username == p[2] && it.name == p.getOrNull(3) }?.takeIf { visible(it, bearer) }
            ?: throw Fail(404, "REPO_NOT_FOUND", "仓库不存在或无权访问")
        fun mine() { if (repo.owner !== me) throw Fail(403, "FORBIDDEN", "只有仓库所有者可以这样做") }
        return when ("$m ${p.getOrNull(4)}") {
            "GET null" -> ok(repoJson(repo))
            "PATCH null" -> {
                mine()
                body["description"]?.jsonPrimitive?.contentOrNull?.let { repo.description = it }
                body["isPublic"]?.jsonPrimitive?.booleanOrNull?.let { repo.isPublic = it }
                repo.updatedAt = now()
                ok(repoJson(repo))
            }
            "DELETE null" -> { mine(); repos.remove(repo); 204 to null }
            "POST fork" -> {
                val fork = newRepo(me, repo.name, repo.description, repo.isPublic, repo.id)
                repo.commits.forEach { commit(fork, it.author, it.message, it.snapshot, it.isMerge) }
                ok(repoJson(fork))
            }
            "GET snapshot" -> {
                val v = q["version"]?.toInt()
                val c = if (v == null) repo.head else repo.commits.find { it.version == v } ?: throw Fail(404, "NO_VERSION", "版本 v$v 不存在")
                ok(c?.let { JsonObject(it.snapshot + ("version" to JsonPrimitive(it.version))) }
                    ?: buildJsonObject { putJsonArray("wikiEntries") {}; putJsonArray("wikiRelations") {} })
            }
            "POST commits" -> {
                mine()
                val head = repo.head?.version ?: 0
                if (body["parentVersion"]!!.jsonPrimitive.intOrNull != head) throw Fail(409, "VERSION_CONFLICT", "远端已更新到 v$head，请先拉取")
                ok(commitJson(commit(repo, me, body.s("message", "更新百科"), body["snapshot"]!!.jsonObject)))
            }
            "GET commits" -> when (val v = p.getOrNull(5)) {
                null -> ok(page(repo.commits.reversed().map { commitJson(it) }, q))
                else -> ok(commitJson(version(repo, v.toInt())))
            }
            "GET diff" -> ok(diff(version(repo, q["from"]!!.toInt()), version(repo, q["to"]!!.toInt())))
            "POST rollback" -> {
                mine()
                val target = version(repo, body["targetVersion"]!!.jsonPrimitive.intOrNull!!)
                val msg = body["message"]?.jsonPrimitive?.contentOrNull ?: "回滚到 v${target.version}"
                ok(commitJson(commit(repo, me, msg, target.snapshot)))
            }
            "GET prs" -> ok(page(prs.filter { it.target === repo && (q["status"] == null || it.status == q["status"]) }
                .sortedByDescending { it.id }.map { prJson(it) }, q))
            "POST prs" -> {
                val source = repos.find { it.id == body["sourceRepoId"]!!.jsonPrimitive.longOrNull }?.takeIf { visible(it, bearer) }
                    ?: throw Fail(404, "REPO_NOT_FOUND", "源仓库不存在")
                val ids = body["sourceCommitIds"]!!.jsonArray.map { it.jsonPrimitive.longOrNull!! }
                if (source === repo) throw Fail(400, "SAME_REPO", "源仓库与目标仓库相同")
                if (ids.isEmpty() || ids.any { id -> source.commits.none { it.id == id } })
                    throw Fail(400, "BAD_COMMITS", "提交不属于源仓库")
                if (body.s("title").isBlank()) throw Fail(400, "BAD_TITLE", "标题不能为空")
                val pr = Pr(nextId++, repo, source, body.s("title").trim(), body.s("description", ""), ids, me)
                prs += pr
                ok(prJson(pr))
            }
            else -> throw Fail(404, "NOT_FOUND", "接口不存在")
        }
    }

    // ── users and tokens ──
    private fun newUser(username: String, password: String, penName: String, email: String): User {
        val mail = email.trim().lowercase()
        if (username.isBlank() || password.length < 6) throw Fail(400, "BAD_ACCOUNT", "用户名不能为空，密码至少 6 位")
        if (users.any { it.username == username.trim() }) throw Fail(409, "USERNAME_TAKEN", "用户名已被占用")
        if (users.any { it.email == mail }) throw Fail(409, "EMAIL_TAKEN", "该邮箱已注册")
        return User(nextId++, username.trim(), password, penName.trim().ifBlank { username.trim() }, mail).also { users += it }
    }

    private fun userByEmail(email: String) =
        users.find { it.email == email.trim().lowercase() } ?: throw Fail(404, "EMAIL_NOT_REGISTERED", "该邮箱尚未注册灵犀账号")

    private fun sendCode(email: String) {
        val mail = email.trim().lowercase()
        if (!mail.contains('@')) throw Fail(400, "BAD_EMAIL", "邮箱格式不正确")
        codes[mail] = (100000..999999).random().toString()
        println("[lingxi-stub] code for $mail: ${codes[mail]}")
    }

    private fun checkCode(email: String, code: String) {
        val mail = email.trim().lowercase()
        if (codes[mail] == null || codes[mail] != code.trim()) throw Fail(400, "BAD_CODE", "验证码错误或已过期")
        codes.remove(mail)
    }

    private fun tokens(u: User): JsonObject {
        val at = "at-" + UUID.randomUUID(); val rt = "rt-" + UUID.randomUUID()
        access[at] = u to now() + accessTtlMillis
        refresh[rt] = u
        return buildJsonObject { put("accessToken", at); put("refreshToken", rt) }
    }

    private fun authUser(bearer: String?): User {
        val (u, until) = access[bearer] ?: throw Fail(401, "UNAUTHORIZED", "请先登录")
        if (until < now()) throw Fail(401, "TOKEN_EXPIRED", "访问令牌已过期")
        return u
    }

    private fun visible(r: Repo, bearer: String?) = r.isPublic || runCatching { authUser(bearer) }.getOrNull() === r.owner

    // ── repositories and commits ──
    private fun newRepo(owner: User, name: String, description: String, isPublic: Boolean, forkedFrom: Long?): Repo {
        if (name.isBlank() || name.contains('/')) throw Fail(400, "BAD_NAME", "仓库名不合法")
        if (repos.any { it.owner === owner && it.name == name.trim() }) throw Fail(409, "REPO_EXISTS", "已有同名仓库 ${owner.username}/${name.trim()}")
        return Repo(nextId++, owner, name.trim(), description.trim(), isPublic, forkedFrom).also { repos += it }
    }

    private fun commit(r: Repo, author: User, message: String, snapshot: JsonObject, isMerge: Boolean = false): Commit {
        val clean = JsonObject(snapshot.filterKeys { it == "wikiEntries" || it == "wikiRelations" || it == "format" })
        return Commit(nextId++, r.id, (r.head?.version ?: 0) + 1, r.head?.id, author, message, isMerge, clean)
            .also { r.commits += it; r.updatedAt = now() }
    }

    private fun version(r: Repo, v: Int) = r.commits.find { it.version == v } ?: throw Fail(404, "NO_VERSION", "版本 v$v 不存在")

    private fun sourceHead(pr: Pr) = pr.source.commits.filter { it.id in pr.sourceCommitIds }.maxByOrNull { it.version }
        ?: throw Fail(409, "SOURCE_GONE", "源提交已不存在")

    private fun prDiff(pr: Pr): JsonObject {
        val from = if (pr.mergedCommitId != null) pr.target.commits.first { it.id == pr.mergedCommitId }.let { c ->
            pr.target.commits.find { it.id == c.parentId } } else pr.target.head
        return diff(from, sourceHead(pr))
    }

    private fun diff(from: Commit?, to: Commit): JsonObject {
        fun entries(c: Commit?) = c?.snapshot?.get("wikiEntries")?.jsonArray.orEmpty().map { it.jsonObject }.associateBy { it.s("title") }
        fun relations(c: Commit?) = c?.snapshot?.get("wikiRelations")?.jsonArray.orEmpty().map { it.jsonObject }
            .map { "${it.s("fromEntryTitle")} -${it.s("label", "")}-> ${it.s("toEntryTitle")}" }.toSet()
        val a = entries(from); val b = entries(to)
        val fields = listOf("category", "summary", "infoItems", "content", "coverImagePath")
        return buildJsonObject {
            put("fromVersion", from?.version ?: 0); put("toVersion", to.version)
            put("wikiEntryDiff", buildJsonObject {
                put("added", JsonArray((b.keys - a.keys).map { JsonPrimitive(it) }))
                put("removed", JsonArray((a.keys - b.keys).map { JsonPrimitive(it) }))
                put("modified", JsonArray(a.keys.intersect(b.keys).mapNotNull { t ->
                    val changed = fields.filter { a[t]!![it] != b[t]!![it] }
                    if (changed.isEmpty()) null else buildJsonObject {
                        put("title", t)
                        put("fields", JsonObject(changed.associateWith { f ->
                            buildJsonObject { put("from", a[t]!![f] ?: JsonNull); put("to", b[t]!![f] ?: JsonNull) } }))
                    }
                }))
            })
            val ra = relations(from); val rb = relations(to)
            put("wikiRelationDiff", buildJsonObject {
                put("added", JsonArray((rb - ra).map { JsonPrimitive(it) }))
                put("removed", JsonArray((ra - rb).map { JsonPrimitive(it) }))
            })
        }
    }

    // ── JSON ──
    private fun JsonObject.s(k: String, default: String? = null): String =
        (this[k] as? JsonPrimitive)?.contentOrNull ?: default ?: throw Fail(400, "MISSING_FIELD", "缺少字段 $k")

    private fun page(items: List<JsonElement>, q: Map<String, String>): JsonObject {
        val page = q["page"]?.toInt() ?: 0; val size = q["size"]?.toInt() ?: 20
        return buildJsonObject {
            put("items", JsonArray(items.drop(page * size).take(size)))
            put("page", page); put("size", size); put("total", items.size)
        }
    }

    private fun meJson(u: User) = buildJsonObject {
        put("id", u.id); put("username", u.username); put("penName", u.penName)
        put("email", u.email); put("emailVerified", u.email != null)
    }

    private fun repoJson(r: Repo) = buildJsonObject {
        put("id", r.id); put("owner", r.owner.username); put("name", r.name); put("description", r.description)
        put("isPublic", r.isPublic); put("forkedFromId", r.forkedFromId); put("headVersion", r.head?.version)
        put("headCommitId", r.head?.id); put("createdAt", r.createdAt); put("updatedAt", r.updatedAt)
    }

    private fun commitJson(c: Commit) = buildJsonObject {
        put("id", c.id); put("repoId", c.repoId); put("version", c.version); put("parentId", c.parentId)
        put("authorId", c.author.id); put("authorName", c.author.penName); put("message", c.message)
        put("isMerge", c.isMerge); put("createdAt", c.createdAt)
    }

    private fun prJson(pr: Pr) = buildJsonObject {
        put("id", pr.id); put("targetRepoId", pr.target.id); put("targetRepo", "${pr.target.owner.username}/${pr.target.name}")
        put("sourceRepoId", pr.source.id); put("sourceRepo", "${pr.source.owner.username}/${pr.source.name}")
        put("title", pr.title); put("description", pr.description); put("status", pr.status)
        put("sourceCommitIds", JsonArray(pr.sourceCommitIds.map { JsonPrimitive(it) }))
        put("mergedBy", pr.mergedBy?.id); put("mergedByUser", pr.mergedBy?.penName); put("mergedCommitId", pr.mergedCommitId)
        put("authorName", pr.author.penName); put("createdAt", pr.createdAt); put("updatedAt", pr.updatedAt)
    }
}
