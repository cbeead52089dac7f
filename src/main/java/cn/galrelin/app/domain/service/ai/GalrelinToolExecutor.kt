package cn.galrelin.app.domain.service.ai

import android.content.Context
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.data.repository.AssetRepository
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.data.repository.CategoryRepository
import cn.galrelin.app.data.repository.ChapterRepository
import cn.galrelin.app.data.repository.DocumentRepository
import cn.galrelin.app.data.repository.EmailAccountRepository
import cn.galrelin.app.data.repository.EmailRepository
import cn.galrelin.app.data.repository.TodoItemRepository
import cn.galrelin.app.data.repository.VolumeRepository
import cn.galrelin.app.data.repository.WikiEntryRepository
import cn.galrelin.app.data.repository.WikiRelationRepository
import cn.galrelin.app.domain.service.MailService
import cn.galrelin.app.domain.service.typesetting.TypesettingService
import cn.galrelin.app.lingxi.data.LingxiCommitRepository
import cn.galrelin.app.lingxi.data.LingxiPrRepository
import cn.galrelin.app.lingxi.data.LingxiRepoRepository
import cn.galrelin.app.lingxi.data.LingxiSyncRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.json.JSONArray
import org.json.JSONObject

/**
 * Runs the AI assistant's tool calls against the app's data; the parameter order is the one the
 * generated component passes.
 */
@Singleton
class GalrelinToolExecutor @Inject constructor(
    @ApplicationContext private val context: Context,
    private val bookRepository: BookRepository,
    private val volumeRepository: VolumeRepository,
    private val chapterRepository: ChapterRepository,
    private val wikiEntryRepository: WikiEntryRepository,
    private val wikiRelationRepository: WikiRelationRepository,
    private val categoryRepository: CategoryRepository,
    private val emailAccountRepository: EmailAccountRepository,
    private val emailRepository: EmailRepository,
    private val assetRepository: AssetRepository,
    private val documentRepository: DocumentRepository,
    private val mailService: MailService,
    private val todoItemRepository: TodoItemRepository,
    private val lingxiRepoRepository: LingxiRepoRepository,
    private val lingxiPrRepository: LingxiPrRepository,
    private val lingxiCommitRepository: LingxiCommitRepository,
    private val lingxiSyncRepository: LingxiSyncRepository
) {

    /** 提供给大模型的工具定义（OpenAI tools 格式的 JSON 数组字符串） */
    val toolsJson: String by lazy {
        // The array is built once on first read and cached as a string. Each tool() call yields
        // one function object. Adding a tool means adding an entry here and a matching branch in
        // runTool; otherwise the model is either unaware of the tool or gets the unknown-tool text
        // when it calls it.
        JSONArray(listOf(
            tool("list_books", "列出书架上的所有书"),
            tool("create_book", "新建一本书", "title" to "string:书名", "author" to "string?:作者", "description" to "string?:简介"),
            tool("list_volumes", "列出一本书的卷", "book_id" to "integer:书 ID"),
            tool("create_volume", "在书中新建一卷", "book_id" to "integer:书 ID", "title" to "string:卷名"),
            tool("list_chapters", "列出一卷的章节", "volume_id" to "integer:卷 ID"),
            tool("read_chapter", "读取章节正文", "chapter_id" to "integer:章节 ID"),
            tool("write_chapter", "写入章节：给 chapter_id 时改写该章，否则在 volume_id 卷中新建一章",
                "chapter_id" to "integer?:章节 ID", "volume_id" to "integer?:卷 ID（新建时）", "title" to "string?:章节标题", "content" to "string:正文"),
            tool("list_wiki_entries", "列出一本书的百科词条", "book_id" to "integer:书 ID"),
            tool("read_wiki_entry", "读取百科词条", "entry_id" to "integer:词条 ID"),
            tool("write_wiki_entry", "写入百科词条：给 entry_id 时修改该词条，否则在 book_id 书中新建",
                "entry_id" to "integer?:词条 ID", "book_id" to "integer?:书 ID（新建时）", "category" to "string?:分类",
                "title" to "string?:标题", "summary" to "string?:摘要", "content" to "string?:正文"),
            tool("list_wiki_relations", "列出一本书百科词条之间的关系", "book_id" to "integer:书 ID"),
            tool("add_wiki_relation", "在两个词条之间添加关系", "from_entry_id" to "integer:起始词条 ID", "to_entry_id" to "integer:目标词条 ID", "label" to "string?:关系"),
            tool("list_categories", "列出书架分类"),
            tool("list_mail_accounts", "列出已登录的邮箱账号"),
            tool("list_mails", "列出当前邮箱账号某个文件夹的邮件", "folder" to "string?:文件夹，默认 INBOX"),
            tool("read_mail", "读取一封邮件", "mail_id" to "integer:邮件 ID"),
            tool("send_mail", "用当前邮箱账号发送邮件", "to" to "string:收件人，多个用逗号分隔", "subject" to "string:主题", "body" to "string:正文"),
            tool("list_assets", "列出一本书的图片资源", "book_id" to "integer:书 ID"),
            tool("list_documents", "列出文档库的文件夹和文档", "folder_id" to "integer?:文件夹 ID，不给时为根目录"),
            tool("list_todos", "列出待办事项"),
            tool("add_todo", "添加待办事项", "title" to "string:内容", "priority" to "integer?:优先级"),
            tool("complete_todo", "把待办标为完成或未完成", "todo_id" to "integer:待办 ID", "completed" to "boolean?:是否完成，默认 true"),
            tool("delete_todo", "删除待办事项", "todo_id" to "integer:待办 ID"),
            tool("list_lingxi_repos", "列出灵犀上的设定仓库", "mine" to "boolean?:只列我的仓库", "keyword" to "string?:搜索关键词"),
            tool("get_lingxi_repo", "查看灵犀仓库详情", "owner" to "string:所有者", "name" to "string:仓库名"),
            tool("fork_lingxi_repo", "Fork 灵犀仓库", "owner" to "string:所有者", "name" to "string:仓库名"),
            tool("list_pull_requests", "列出仓库的合并请求", "owner" to "string:所有者", "name" to "string:仓库名", "status" to "string?:状态"),
            tool("create_pull_request", "从 Fork 仓库向目标仓库发起合并请求", "owner" to "string:目标所有者", "name" to "string:目标仓库名",
                "source_repo_id" to "integer:来源仓库 ID", "source_commit_ids" to "array:来源提交 ID 列表", "title" to "string:标题", "description" to "string?:说明"),
            tool("merge_pull_request", "合并合并请求", "pr_id" to "integer:合并请求 ID"),
            tool("close_pull_request", "关闭合并请求", "pr_id" to "integer:合并请求 ID"),
            tool("list_commits", "列出仓库的提交历史", "owner" to "string:所有者", "name" to "string:仓库名"),
            tool("diff_commits", "比较仓库两个版本", "owner" to "string:所有者", "name" to "string:仓库名", "from" to "integer:起始版本", "to" to "integer:目标版本"),
            tool("rollback_repo", "把仓库回滚到某个版本", "owner" to "string:所有者", "name" to "string:仓库名", "target_version" to "integer:版本", "message" to "string?:说明"),
            tool("upload_wiki", "把一本书的百科上传为新的灵犀仓库", "book_id" to "integer:书 ID", "repo_name" to "string:仓库名",
                "description" to "string?:描述", "is_public" to "boolean?:是否公开", "message" to "string?:提交说明"),
            tool("push_wiki", "把一本书的百科推送到已有仓库", "book_id" to "integer:书 ID", "owner" to "string:所有者", "name" to "string:仓库名", "message" to "string?:提交说明"),
            tool("pull_wiki", "把仓库的百科拉取到一本书（覆盖本地）", "book_id" to "integer:书 ID", "owner" to "string:所有者", "name" to "string:仓库名", "version" to "integer?:版本"),
        )).toString()
    }

    /** 执行一次工具调用，返回交给大模型的结果文本 */
    suspend fun execute(call: AiToolCall): String = withContext(Dispatchers.IO) {
        // Parsing and repository work both sit inside this try. A missing required argument
        // (getString or getLong throwing JSONException), malformed argument JSON or a repository
        // exception therefore comes back as text prefixed with 错误 instead of propagating out of
        // execute.
        try {
            // A blank argument string, as may arrive for a parameterless tool such as list_books,
            // is replaced with an empty object, because JSONObject rejects empty text with a
            // JSONException.
            runTool(call.name, JSONObject(call.arguments.ifBlank { "{}" }))
        } catch (e: Exception) {
            "错误：${e.message}"
        }
    }

    /**
     * Required arguments are read with getString, getLong or getInt, which throw when the key is
     * absent. Optional ones use optString, optInt or optBoolean, which return a default instead,
     * so an omitted author on create_book stores an empty string rather than null. List branches
     * take only the first emission of each repository flow, giving a one-time snapshot. Lingxi
     * branches pass their Result through out(), while pull_wiki folds its own Result using
     * toString on success.
     */
    private suspend fun runTool(name: String, a: JSONObject): String = when (name) {
        "list_books" -> rows(bookRepository.getAllSync()) { mapOf("id" to it.id, "title" to it.title, "author" to it.author, "wordCount" to it.wordCount, "chapterCount" to it.chapterCount) }
        "create_book" -> "已创建，书 ID " + bookRepository.insert(Book(title = a.getString("title"), author = a.optString("author"), description = a.optString("description")))
        "list_volumes" -> rows(volumeRepository.getAllByBookSync(a.getLong("book_id"))) { mapOf("id" to it.id, "title" to it.title, "chapterCount" to it.chapterCount) }
        "create_volume" -> "已创建，卷 ID " + volumeRepository.insert(Volume(bookId = a.getLong("book_id"), title = a.getString("title")))
        "list_chapters" -> rows(chapterRepository.getByVolume(a.getLong("volume_id")).first()) { mapOf("id" to it.id, "title" to it.title, "wordCount" to it.wordCount) }
        "read_chapter" -> chapterRepository.getById(a.getLong("chapter_id"))
            ?.let { JSONObject(mapOf("id" to it.id, "bookId" to it.bookId, "volumeId" to it.volumeId, "title" to it.title, "content" to it.content)).toString() }
            ?: "章节不存在"
        "write_chapter" -> writeChapter(a)
        "list_wiki_entries" -> rows(wikiEntryRepository.getByBook(a.getLong("book_id")).first()) { mapOf("id" to it.id, "category" to it.category, "title" to it.title, "summary" to it.summary) }
        "read_wiki_entry" -> wikiEntryRepository.getById(a.getLong("entry_id"))
            ?.let { JSONObject(mapOf("id" to it.id, "bookId" to it.bookId, "category" to it.category, "title" to it.title, "summary" to it.summary, "content" to it.content)).toString() }
            ?: "词条不存在"
        "write_wiki_entry" -> writeWikiEntry(a)
        "list_wiki_relations" -> rows(wikiRelationRepository.getRelationsByBookId(a.getLong("book_id")).first()) { mapOf("id" to it.id, "fromEntryId" to it.fromEntryId, "toEntryId" to it.toEntryId, "label" to it.label) }
        "add_wiki_relation" -> "已添加，关系 ID " + wikiRelationRepository.insert(a.getLong("from_entry_id"), a.getLong("to_entry_id"), a.optString("label"))
        "list_categories" -> rows(categoryRepository.getAll().first()) { mapOf("id" to it.id, "name" to it.name) }
        "list_mail_accounts" -> rows(emailAccountRepository.getAll().first()) { mapOf("id" to it.id, "account" to it.account, "providerId" to it.providerId, "isActive" to it.isActive) }
        "list_mails" -> emailAccountRepository.getActiveAccount()?.let { account ->
            rows(emailRepository.getByFolder(account.id, a.optString("folder").ifBlank { "INBOX" }).first()) {
                // Only the active account's mail is listed. A missing or blank folder falls back
                // to INBOX, so arguments {} list that account's INBOX. With no active account, the
                // whole branch returns the no-account text instead. send_mail below splits
                // recipients on commas, trims them and drops empty pieces, so "a, ,b" gives two
                // recipients.
                mapOf("id" to it.id, "from" to it.from, "subject" to it.subject, "sentDate" to it.sentDate, "isRead" to it.isRead)
            }
        } ?: "没有登录的邮箱账号"
        "read_mail" -> emailRepository.getById(a.getLong("mail_id"))
            ?.let { JSONObject(mapOf("id" to it.id, "from" to it.from, "to" to it.to, "subject" to it.subject, "body" to it.body)).toString() }
            ?: "邮件不存在"
        "send_mail" -> emailAccountRepository.getActiveAccount()?.let { account ->
            mailService.sendEmail(
                account.providerId, account.account, account.authCode, account.senderName,
                a.getString("to").split(',').map { it.trim() }.filter { it.isNotEmpty() }, emptyList(), emptyList(),
                a.getString("subject"), a.getString("body"),
            )
            "已发送"
        } ?: "没有登录的邮箱账号"
        "list_assets" -> rows(assetRepository.getByBookSync(a.getLong("book_id"))) { mapOf("id" to it.id, "fileName" to it.fileName, "originalName" to it.originalName, "mimeType" to it.mimeType) }
        "list_documents" -> {
            // has() rather than an optional read decides between root and subfolder. An absent
            // folder_id lists the root folders and root documents, while a present value must be a
            // number or getLong throws.
            val folderId = if (a.has("folder_id")) a.getLong("folder_id") else null
            val folders = (if (folderId == null) documentRepository.getRootFolders() else documentRepository.getFoldersByParent(folderId)).first()
            val documents = (if (folderId == null) documentRepository.getRootDocuments() else documentRepository.getDocumentsByFolder(folderId)).first()
            // Unlike the rows() branches, this returns one object holding separate folders and
            // documents arrays. An empty folder shows up as two empty arrays.
            JSONObject(mapOf(
                "folders" to JSONArray(folders.map { JSONObject(mapOf("id" to it.id, "name" to it.name)) }),
                "documents" to JSONArray(documents.map { JSONObject(mapOf("id" to it.id, "name" to it.name, "fileType" to it.fileType, "fileSize" to it.fileSize)) }),
            )).toString()
        }
        "list_todos" -> rows(todoItemRepository.getAllSync()) { mapOf("id" to it.id, "title" to it.title, "completed" to it.completed, "priority" to it.priority) }
        "add_todo" -> "已添加，待办 ID " + todoItemRepository.insert(a.getString("title"), a.optInt("priority", 0))
        "complete_todo" -> todoItemRepository.setCompleted(a.getLong("todo_id"), a.optBoolean("completed", true)).let { "已更新" }
        "delete_todo" -> todoItemRepository.deleteById(a.getLong("todo_id")).let { "已删除" }
        "list_lingxi_repos" -> (if (a.optBoolean("mine")) lingxiRepoRepository.listMyRepos() else lingxiRepoRepository.listPublicRepos(keyword = a.optString("keyword"))).out()
        "get_lingxi_repo" -> lingxiRepoRepository.getRepo(a.getString("owner"), a.getString("name")).out()
        "fork_lingxi_repo" -> lingxiRepoRepository.forkRepo(a.getString("owner"), a.getString("name")).out()
        "list_pull_requests" -> lingxiPrRepository.listPullRequests(a.getString("owner"), a.getString("name"), a.optString("status").ifBlank { null }).out()
        "create_pull_request" -> lingxiPrRepository.create(
            a.getString("owner"), a.getString("name"), a.getLong("source_repo_id"),
            a.getJSONArray("source_commit_ids").let { ids -> List(ids.length()) { ids.getLong(it) } },
            a.getString("title"), a.optString("description"),
        ).out()
        "merge_pull_request" -> lingxiPrRepository.merge(a.getLong("pr_id")).out()
        "close_pull_request" -> lingxiPrRepository.close(a.getLong("pr_id")).out()
        "list_commits" -> lingxiCommitRepository.listCommits(a.getString("owner"), a.getString("name")).out()
        "diff_commits" -> lingxiCommitRepository.diff(a.getString("owner"), a.getString("name"), a.getInt("from"), a.getInt("to")).out()
        "rollback_repo" -> lingxiCommitRepository.rollback(a.getString("owner"), a.getString("name"), a.getInt("target_version"), a.optString("message").ifBlank { null }).out()
        "upload_wiki" -> lingxiSyncRepository.uploadAsNewRepo(
            a.getLong("book_id"), a.getString("repo_name"), a.optString("description"), a.optBoolean("is_public", true), a.optString("message"),
        ).out()
        "push_wiki" -> lingxiSyncRepository.getHeadVersion(a.getString("owner"), a.getString("name")).mapCatching { head ->
            lingxiSyncRepository.pushToRepo(a.getLong("book_id"), a.getString("owner"), a.getString("name"), head ?: 0, a.optString("message")).getOrThrow()
        }.out()
        "pull_wiki" -> lingxiSyncRepository.pullFromRepo(
            a.getLong("book_id"), a.getString("owner"), a.getString("name"), if (a.has("version")) a.getInt("version") else null,
        ).fold({ it.toString() }, { "错误：${it.message}" })
        else -> "未知工具：$name"
    }

    /**
     * Chooses between rewriting and creating from chapter_id alone. content is read first, so a
     * call without content fails before any lookup or write. Both paths recompute wordCount from
     * the new content with TypesettingService.countWords, so the stored count matches the text.
     */
    private suspend fun writeChapter(a: JSONObject): String {
        val content = a.getString("content")
        // A chapter_id that names no row returns the not-found text and does not fall back to
        // creating a chapter; only an absent chapter_id leads to the create path.
        val existing = if (a.has("chapter_id")) chapterRepository.getById(a.getLong("chapter_id")) ?: return "章节不存在" else null
        if (existing != null) {
            // copy keeps every field not listed, such as bookId and volumeId. A blank or omitted
            // title keeps the old title, so only the text needs to be sent, and updatedAt is
            // stamped with the current time.
            chapterRepository.update(existing.copy(
                title = a.optString("title").ifBlank { existing.title }, content = content,
                wordCount = TypesettingService.countWords(content), updatedAt = System.currentTimeMillis(),
            ))
            return "已保存章节 ${existing.id}"
        }
        // Creating needs volume_id: if it is missing, getLong throws, and if no such volume
        // exists, the not-found text is returned. bookId is copied from the volume, so the new
        // chapter always belongs to that volume's book.
        val volume = volumeRepository.getById(a.getLong("volume_id")) ?: return "卷不存在"
        val id = chapterRepository.insert(Chapter(
            bookId = volume.bookId, volumeId = volume.id, title = a.optString("title"), content = content,
            wordCount = TypesettingService.countWords(content),
        ))
        // The id comes from insert and is the value read_chapter and write_chapter take as
        // chapter_id.
        return "已新建章节 $id"
    }

    private suspend fun writeWikiEntry(a: JSONObject): String {
        // Same choice as writeChapter: an unknown entry_id returns the not-found text, and only an
        // absent entry_id creates a new entry.
        val existing = if (a.has("entry_id")) wikiEntryRepository.getById(a.getLong("entry_id")) ?: return "词条不存在" else null
        if (existing != null) {
            // optString with the old value as fallback keeps a field only when its key is absent;
            // a key sent with an empty string clears that field. This differs from writeChapter,
            // where a blank title keeps the old one: {"entry_id":5,"title":""} empties the entry's
            // title.
            wikiEntryRepository.update(existing.copy(
                category = a.optString("category", existing.category), title = a.optString("title", existing.title),
                summary = a.optString("summary", existing.summary), content = a.optString("content", existing.content),
                updatedAt = System.currentTimeMillis(),
            ))
            return "已保存词条 ${existing.id}"
        }
        // Creation reads book_id and title with getLong and getString, so omitting either throws
        // and is reported as error text. category, summary and content default to empty strings.
        val id = wikiEntryRepository.insert(WikiEntry(
            bookId = a.getLong("book_id"), category = a.optString("category"), title = a.getString("title"),
            summary = a.optString("summary"), content = a.optString("content"),
        ))
        return "已新建词条 $id"
    }

    /**
     * Turns each item into a JSON object through the caller's field map and joins them into one
     * array string; an empty list yields [].
     */
    private fun <T> rows(items: List<T>, fields: (T) -> Map<String, Any?>): String =
        JSONArray(items.map { JSONObject(fields(it)) }).toString()

    /**
     * Inline and reified so encodeToString can resolve the serializer of the success type at
     * compile time. Success becomes JSON text, and failure becomes the same 错误-prefixed text as
     * execute. push_wiki chains getHeadVersion into pushToRepo with mapCatching and treats a null
     * head as version 0, so a failure in either step arrives here as one error text.
     */
    private inline fun <reified T> Result<T>.out(): String =
        fold({ Json.encodeToString(it) }, { "错误：${it.message}" })

    /** 参数写作 "类型:说明"，类型后带 ? 的参数可省略 */
    private fun tool(name: String, description: String, vararg params: Pair<String, String>): JSONObject {
        // properties collects one schema per parameter, and required lists the parameters whose
        // type has no trailing ?. Both start empty, so a tool with no parameters still gets an
        // object schema with empty properties and required.
        val properties = JSONObject()
        val required = JSONArray()
        params.forEach { (param, spec) ->
            val type = spec.substringBefore(':')
            // The text before the first colon is the type and the rest is the description. For
            // "author" to "string?:作者", the schema gets type string and description 作者, and author
            // stays out of required.
            val schema = JSONObject(mapOf("type" to type.removeSuffix("?"), "description" to spec.substringAfter(':')))
            // Only the array type gets an items schema, fixed to integer, which matches
            // source_commit_ids being read back with getLong in create_pull_request.
            if (type == "array") schema.put("items", JSONObject(mapOf("type" to "integer")))
            properties.put(param, schema)
            if (!type.endsWith("?")) required.put(param)
        }
        val parameters = JSONObject(mapOf("type" to "object", "properties" to properties, "required" to required))
        // Wraps the schema as {type: function, function: {name, description, parameters}}, one
        // such object per entry of the tools array.
        return JSONObject(mapOf("type" to "function", "function" to JSONObject(mapOf("name" to name, "description" to description, "parameters" to parameters))))
    }
}
