/*
 * Wraps Jakarta Mail for one provider account at a time. connectImap looks up the provider, builds
 * an IMAPS session and returns a connected Store, and never closes it. Callers pass that Store to
 * the fetch, flag, move, delete and draft methods. Each of those gets a folder, opens it, does one
 * job and closes it in a finally block. sendEmail and testSmtp build their own SMTP session per
 * call from the same provider lookup. Read paths turn messages into immutable MailMessage values
 * through parseMessage and a recursive part walk, while write paths find messages by IMAP UID.
 * Failures surface as MailException with a MailErrorCode; the test methods and folder-name lookups
 * instead return false, null or a default name.
 */
package cn.galrelin.app.domain.service

import android.util.Log

import cn.galrelin.app.data.model.EmailProvider
import cn.galrelin.app.data.model.getProviderById

import jakarta.mail.Address
import jakarta.mail.AuthenticationFailedException
import jakarta.mail.Authenticator
import jakarta.mail.Flags
import jakarta.mail.Folder
import jakarta.mail.Message
import jakarta.mail.Part
import jakarta.mail.PasswordAuthentication
import jakarta.mail.SendFailedException
import jakarta.mail.Session
import jakarta.mail.Store
import jakarta.mail.UIDFolder
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeBodyPart
import jakarta.mail.internet.MimeMessage
import jakarta.mail.internet.MimeMultipart
import jakarta.mail.internet.MimeUtility
import jakarta.mail.search.MessageIDTerm

import org.eclipse.angus.mail.imap.IMAPFolder

import java.io.File
import java.net.SocketTimeoutException
import java.util.Date
import java.util.Properties
import java.util.TreeMap

import javax.inject.Inject
import javax.inject.Singleton

/**
 * One injected instance serves its callers. It holds no mutable fields, and each call either
 * builds its own Session or works on the Store it is handed, so calls share nothing but the
 * constants below.
 */
@Singleton
class MailService @Inject constructor() {

    companion object {
        private const val TAG = "MailService"
        /**
         * Kept as a string because Jakarta Mail reads settings through Properties.getProperty,
         * which returns null for non-String values. For the same reason, ports are converted with
         * toString() before they are put.
         */
        private const val CONNECT_TIMEOUT_MS = "15000"
        /**
         * The SMTP connect and read timeouts share this 10-second value, shorter than the 15
         * seconds IMAP gets.
         */
        private const val SMTP_TIMEOUT_MS = "10000"
        /**
         * Default for fetchEmails and the only count syncSentFolder passes. With 120 messages in a
         * folder it parses indices 70 through 119.
         */
        private const val DEFAULT_MAX_COUNT = 50
    }

    // ────────────────────────────────────────────────────────────────────────
    // 错误码定义
    // ────────────────────────────────────────────────────────────────────────

    enum class MailErrorCode {
        /**
         * InvalidParam marks input rejected before any network work: a blank provider ID, account
         * or auth code, no recipients at all, or a missing attachment file.
         */
        InvalidParam,
        ProviderNotFound,
        ConnectFailed,
        AuthFailed,
        FolderNotFound,
        FolderOpenFailed,
        FetchFailed,
        ParseFailed,
        SendFailed,
        /**
         * Raised both by validateAddresses before sending and when the server refuses addresses
         * through SendFailedException.
         */
        RecipientInvalid,
        OperationFailed,
        /**
         * Produced by connectImap and sendEmail when the caught exception is a
         * SocketTimeoutException. Other failures map to ConnectFailed or SendFailed.
         */
        NetworkTimeout,
        Unknown
    }

    /**
     * Carries a MailErrorCode so callers can branch on the category. The message holds the
     * user-facing text, and cause keeps the underlying exception when there is one.
     */
    class MailException(
        val code: MailErrorCode,
        message: String,
        cause: Throwable? = null
    ) : Exception(message, cause)

    // ────────────────────────────────────────────────────────────────────────
    // 数据类
    // ────────────────────────────────────────────────────────────────────────

    data class MailMessage(
        val uid: Long,                    // IMAP UID
        val messageId: String,            // Message-ID header
        val from: String,
        val to: String,
        val cc: String,
        val bcc: String,
        val subject: String,
        val body: String,                 // 纯文本
        val htmlBody: String,
        val sentDate: Long,               // 毫秒时间戳
        val receivedDate: Long,           // 毫秒时间戳
        val isRead: Boolean,
        val isStarred: Boolean,
        val hasAttachment: Boolean,
        val attachments: List<String>,
        val inReplyTo: String,
        val references: String,
        val rawHeaders: Map<String, String>
    )

    // ────────────────────────────────────────────────────────────────────────
    // connectImap
    // ────────────────────────────────────────────────────────────────────────

    /**
     * 根据供应商 ID 和凭据建立 IMAP 连接。
     * @param providerId 供应商 ID
     * @param account 邮箱账号
     * @param authCode 授权码
     * @return 已连接的 IMAP Store
     * @throws MailException InvalidParam / ProviderNotFound / AuthFailed / ConnectFailed / NetworkTimeout
     */
    fun connectImap(providerId: String, account: String, authCode: String): Store {
        Log.d(TAG, "connectImap: start, providerId=$providerId, account=$account")
        /**
         * The three blank checks run before the provider lookup, so a blank field is reported as
         * InvalidParam even when the provider ID is also unknown.
         */
        if (providerId.isBlank()) throw MailException(MailErrorCode.InvalidParam, "邮箱服务商 ID 不能为空")
        if (account.isBlank()) throw MailException(MailErrorCode.InvalidParam, "邮箱账号不能为空")
        if (authCode.isBlank()) throw MailException(MailErrorCode.InvalidParam, "授权码不能为空")

        /**
         * The provider supplies the IMAP host and port. An unknown ID stops the call here, before
         * any Session is created.
         */
        val provider = getProviderById(providerId)
            ?: throw MailException(MailErrorCode.ProviderNotFound, "未知邮箱服务商: $providerId")

        Log.d(TAG, "connectImap: host=${provider.imapHost}, port=${provider.imapPort}, account=$account")

        /**
         * Settings for the imaps protocol: SSL from the first byte, the same 15-second limit for
         * connecting and for each read, and authentication switched on.
         */
        val props = Properties().apply {
            put("mail.imaps.host", provider.imapHost)
            put("mail.imaps.port", provider.imapPort.toString())
            put("mail.imaps.ssl.enable", "true")
            put("mail.imaps.connectiontimeout", CONNECT_TIMEOUT_MS)
            put("mail.imaps.timeout", CONNECT_TIMEOUT_MS)
            put("mail.imaps.auth", "true")
        }

        /**
         * Session.getInstance, unlike getDefaultInstance, returns a fresh unshared Session on
         * every call, so two accounts never share settings or credentials.
         */
        val session = Session.getInstance(props, object : Authenticator() {
            override fun getPasswordAuthentication(): PasswordAuthentication {
                return PasswordAuthentication(account, authCode)
            }
        })

        try {
            val store = session.getStore("imaps")
            // Host, port and credentials are passed explicitly here, so the login does not depend
            // on the Authenticator being asked.
            store.connect(provider.imapHost, provider.imapPort, account, authCode)
            Log.d(TAG, "connectImap: success, account=$account")
            // The open Store now belongs to the caller, which passes it to the folder methods and
            // must close it. testImap closes it right away.
            return store
        } catch (e: AuthenticationFailedException) {
            Log.e(TAG, "connectImap: auth failed for account=$account", e)
            throw MailException(
                MailErrorCode.AuthFailed,
                "IMAP 认证失败，请检查授权码是否正确（账号: $account）", e
            )
        } catch (e: SocketTimeoutException) {
            Log.e(TAG, "connectImap: timeout, host=${provider.imapHost}", e)
            throw MailException(
                MailErrorCode.NetworkTimeout,
                "连接 IMAP 服务器超时（${provider.imapHost}:${provider.imapPort}），请检查网络", e
            )
        } catch (e: Exception) {
            Log.e(TAG, "connectImap: failed, host=${provider.imapHost}, account=$account", e)
            throw MailException(
                MailErrorCode.ConnectFailed,
                "连接 IMAP 服务器失败: ${e.javaClass.simpleName}: ${e.message}", e
            )
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // fetchEmails
    // ────────────────────────────────────────────────────────────────────────

    /**
     * 拉取邮件列表。
     * @param store 已连接的 IMAP Store
     * @param folderName 文件夹名，默认 INBOX
     * @param maxCount 最大拉取数量
     * @return 解析后的邮件列表
     * @throws MailException FolderNotFound / FolderOpenFailed
     */
    fun fetchEmails(store: Store, folderName: String = "INBOX", maxCount: Int = DEFAULT_MAX_COUNT): List<MailMessage> {
        Log.d(TAG, "fetchEmails: start, folder=$folderName, maxCount=$maxCount")
        // A zero or negative maxCount fails with IllegalArgumentException from require, not with a
        // MailException.
        require(maxCount > 0) { "maxCount must be > 0" }

        val results = mutableListOf<MailMessage>()
        // getFolder returns a handle whether or not the folder exists, so an absent folder is
        // caught by the exists check below rather than here.
        val emailFolder = try {
            store.getFolder(folderName)
        } catch (e: Exception) {
            Log.e(TAG, "fetchEmails: getFolder failed, folder=$folderName", e)
            throw MailException(MailErrorCode.FolderNotFound, "获取文件夹失败: $folderName (${e.message})", e)
        }

        // The finally closes the folder on every exit, including the FolderNotFound throw when it
        // was never opened. A failed close is only logged, so it cannot hide an exception already
        // on its way out.
        try {
            if (!emailFolder.exists()) {
                Log.w(TAG, "fetchEmails: folder '$folderName' does not exist on server")
                throw MailException(MailErrorCode.FolderNotFound, "文件夹 '$folderName' 在服务器上不存在")
            }

            try {
                // READ_ONLY opens the mailbox with IMAP EXAMINE, so reading bodies here does not
                // set \Seen. markAsRead is the way to change that flag.
                emailFolder.open(Folder.READ_ONLY)
            } catch (e: Exception) {
                Log.e(TAG, "fetchEmails: open folder failed, folder=$folderName", e)
                throw MailException(MailErrorCode.FolderOpenFailed, "打开文件夹 '$folderName' 失败: ${e.message}", e)
            }

            Log.d(TAG, "fetchEmails: opened '$folderName', total=${emailFolder.messageCount}")

            // All message handles are taken, and the loop parses only the tail. With 120 messages
            // and maxCount 50, start is 70 and indices 70 to 119 are parsed; with 30 messages,
            // start is 0 and all 30 are parsed.
            val messages = emailFolder.messages
            // 取最新的 maxCount 封
            val start = maxOf(0, messages.size - maxCount)
            val toProcess = messages.size - start
            Log.d(TAG, "fetchEmails: parsing $toProcess of ${messages.size} messages from '$folderName'")

            var failedCount = 0
            // Each message is parsed in its own try. A bad message is counted and logged while the
            // rest still come back, so the result can hold fewer than toProcess entries.
            for (i in start until messages.size) {
                try {
                    val mail = parseMessage(messages[i], emailFolder)
                    results.add(mail)
                } catch (e: Exception) {
                    failedCount++
                    Log.e(TAG, "fetchEmails: parse failed at index=$i in '$folderName'", e)
                }
            }

            Log.d(TAG, "fetchEmails: done, success=${results.size}, failed=$failedCount, folder=$folderName")
        } finally {
            try {
                emailFolder.close(false)
            } catch (e: Exception) {
                Log.w(TAG, "fetchEmails: close folder failed", e)
            }
        }

        return results
    }

    // ────────────────────────────────────────────────────────────────────────
    // listFolders
    // ────────────────────────────────────────────────────────────────────────

    /**
     * 列举服务器上所有文件夹。
     * @throws MailException OperationFailed
     */
    fun listFolders(store: Store): List<String> {
        Log.d(TAG, "listFolders: start")
        return try {
            // The * pattern matches at every level of the hierarchy, so nested folders are
            // returned too. Each fullName uses the server's delimiter, so candidates such as
            // INBOX/Trash match only where that delimiter is a slash.
            val folders = store.defaultFolder.list("*")
            val result = folders.map { it.fullName }
            Log.d(TAG, "listFolders: success, count=${result.size}, folders=${result.joinToString(", ")}")
            result
        } catch (e: Exception) {
            Log.e(TAG, "listFolders: failed", e)
            // Any failure becomes OperationFailed. The folder-name lookups below catch it and fall
            // back instead of passing it on.
            throw MailException(MailErrorCode.OperationFailed, "列举文件夹失败: ${e.message}", e)
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // findSpamFolder
    // ────────────────────────────────────────────────────────────────────────

    /**
     * 查找垃圾邮件文件夹名；找不到返回 null。
     * 探测顺序：Spam, Junk, 垃圾邮件, [Gmail]/Spam, INBOX/Spam, INBOX/Junk
     */
    fun findSpamFolder(store: Store): String? {
        Log.d(TAG, "findSpamFolder: start")
        // Candidates are tried in this list's order, not the server's. If the server has both
        // INBOX/Junk and Spam, Spam is returned because it comes first here.
        val candidates = listOf(
            "Spam",
            "Junk",
            "垃圾邮件",
            "[Gmail]/Spam",
            "INBOX/Spam",
            "INBOX/Junk"
        )
        return try {
            // Matching ignores case, and the server's own spelling is returned, so getFolder
            // finds it.
            val folders = listFolders(store)
            for (candidate in candidates) {
                val found = folders.firstOrNull { it.equals(candidate, true) }
                if (found != null) {
                    Log.d(TAG, "findSpamFolder: found=$found")
                    return found
                }
            }
            Log.w(TAG, "findSpamFolder: not found, available=${folders.joinToString(", ")}")
            null
        } catch (e: MailException) {
            Log.w(TAG, "findSpamFolder: listFolders failed, returning null", e)
            null
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // fetchNewEmails — 增量拉取（基于 UID）
    // ────────────────────────────────────────────────────────────────────────

    /**
     * 拉取新邮件（UID 大于 lastUid 的邮件）。
     */
    fun fetchNewEmails(store: Store, folderName: String = "INBOX", lastUid: Long): List<MailMessage> {
        // Unlike fetchEmails, no count limit applies and there is no exists check. A missing
        // folder is therefore reported by open as FolderOpenFailed rather than FolderNotFound.
        Log.d(TAG, "fetchNewEmails: start, folder=$folderName, lastUid=$lastUid")
        val results = mutableListOf<MailMessage>()
        val emailFolder = try {
            store.getFolder(folderName)
        } catch (e: Exception) {
            throw MailException(MailErrorCode.FolderNotFound, "获取文件夹失败: $folderName (${e.message})", e)
        }

        try {
            try {
                emailFolder.open(Folder.READ_ONLY)
            } catch (e: Exception) {
                throw MailException(MailErrorCode.FolderOpenFailed, "打开文件夹 '$folderName' 失败: ${e.message}", e)
            }

            val messages = emailFolder.messages
            var failedCount = 0
            // Every message in the folder is visited and its UID compared with lastUid. With
            // lastUid 0 every message is parsed, since IMAP UIDs are positive; with lastUid 120
            // only UIDs from 121 up are parsed.
            for (msg in messages) {
                try {
                    // The cast and UID lookup sit inside the per-message try, so a failure here
                    // adds to failedCount for that message instead of ending the call.
                    val uid = (emailFolder as UIDFolder).getUID(msg)
                    if (uid > lastUid) {
                        results.add(parseMessage(msg, emailFolder))
                    }
                } catch (e: Exception) {
                    failedCount++
                    Log.e(TAG, "fetchNewEmails: parse failed in '$folderName'", e)
                }
            }
            Log.d(TAG, "fetchNewEmails: done, new=${results.size}, failed=$failedCount")
        } finally {
            try {
                emailFolder.close(false)
            } catch (e: Exception) {
                Log.w(TAG, "fetchNewEmails: close folder failed", e)
            }
        }

        return results
    }

    // ────────────────────────────────────────────────────────────────────────
    // sendEmail
    // ────────────────────────────────────────────────────────────────────────

    /**
     * 发送邮件，支持 To / CC / BCC / 纯文本 + HTML / 附件。
     * @throws MailException InvalidParam / ProviderNotFound / AuthFailed / RecipientInvalid / SendFailed / NetworkTimeout
     */
    fun sendEmail(
        providerId: String,
        account: String,
        authCode: String,
        senderName: String,
        to: List<String>,
        cc: List<String>,
        bcc: List<String>,
        subject: String,
        body: String,
        htmlBody: String = "",
        attachments: List<File> = emptyList()
    ) {
        Log.d(TAG, "sendEmail: start, account=$account, to=${to.size}, cc=${cc.size}, bcc=${bcc.size}, subject='$subject', attachments=${attachments.size}")

        // Checks run in this order: blank credentials, an all-empty recipient set, malformed
        // addresses, then missing attachment files. All of them come before the provider lookup
        // and any network use.
        if (providerId.isBlank()) throw MailException(MailErrorCode.InvalidParam, "邮箱服务商 ID 不能为空")
        if (account.isBlank()) throw MailException(MailErrorCode.InvalidParam, "发件账号不能为空")
        if (authCode.isBlank()) throw MailException(MailErrorCode.InvalidParam, "授权码不能为空")
        // One non-empty list is enough, so a message with only BCC recipients is accepted.
        if (to.isEmpty() && cc.isEmpty() && bcc.isEmpty()) {
            throw MailException(MailErrorCode.InvalidParam, "收件人/抄送/密送不能同时为空")
        }

        // 验证邮箱地址
        validateAddresses(to, "收件人")
        validateAddresses(cc, "抄送")
        validateAddresses(bcc, "密送")

        // 验证附件
        for (file in attachments) {
            // Only existence is checked here. The file is read later by attachFile, where a
            // failure becomes SendFailed.
            if (!file.exists()) {
                throw MailException(MailErrorCode.InvalidParam, "附件不存在: ${file.absolutePath}")
            }
        }

        val provider = getProviderById(providerId)
            ?: throw MailException(MailErrorCode.ProviderNotFound, "未知邮箱服务商: $providerId")

        // Port 465 selects smtps, where the connection is TLS from the start. Every other port
        // uses smtp, and only 587 also gets the STARTTLS keys from smtpProperties. For example,
        // port 25 gives smtp with no STARTTLS keys.
        val protocol = if (provider.smtpPort == 465) "smtps" else "smtp"
        Log.d(TAG, "sendEmail: protocol=$protocol, host=${provider.smtpHost}, port=${provider.smtpPort}")

        val props = smtpProperties(provider, protocol)

        // As in connectImap, the credentials go both to this Authenticator and directly to
        // transport.connect below.
        val session = Session.getInstance(props, object : Authenticator() {
            override fun getPasswordAuthentication(): PasswordAuthentication {
                return PasswordAuthentication(account, authCode)
            }
        })

        // The message is built inside this try, so any construction failure, including address
        // parsing or attachFile reading a file, becomes SendFailed before a connection is
        // attempted.
        val message = MimeMessage(session).apply {
            try {
                val fromName = senderName.ifEmpty { account.substringBefore("@") }
                setFrom(InternetAddress(account, fromName))
                to.forEach { addRecipient(Message.RecipientType.TO, InternetAddress(it)) }
                cc.forEach { addRecipient(Message.RecipientType.CC, InternetAddress(it)) }
                bcc.forEach { addRecipient(Message.RecipientType.BCC, InternetAddress(it)) }
                this.subject = subject

                // With no attachments and no HTML, the message is a single text body. Otherwise a
                // MimeMultipart is built.
                if (attachments.isEmpty() && htmlBody.isEmpty()) {
                    // 纯文本
                    setText(body)
                } else {
                    // 多部分
                    val multipart = MimeMultipart()

                    // 文本 / HTML 部分
                    val bodyPart = MimeBodyPart()
                    // When htmlBody is present it takes the place of the text. The plain body is
                    // not added as a second part, so the message carries HTML only.
                    if (htmlBody.isNotEmpty()) {
                        bodyPart.setContent(htmlBody, "text/html; charset=UTF-8")
                    } else {
                        bodyPart.setText(body)
                    }
                    multipart.addBodyPart(bodyPart)

                    // 附件
                    for (file in attachments) {
                        val attachPart = MimeBodyPart()
                        // attachFile reads the file and takes the part's file name from it.
                        attachPart.attachFile(file)
                        multipart.addBodyPart(attachPart)
                    }

                    setContent(multipart)
                }
            } catch (e: Exception) {
                Log.e(TAG, "sendEmail: build message failed", e)
                throw MailException(MailErrorCode.SendFailed, "构建邮件内容失败: ${e.message}", e)
            }
        }

        // The transport is obtained outside the try so the finally can close it whether or not
        // connect succeeded.
        val transport = session.getTransport(protocol)
        try {
            Log.d(TAG, "sendEmail: connecting to SMTP ${provider.smtpHost}:${provider.smtpPort}")
            transport.connect(provider.smtpHost, provider.smtpPort, account, authCode)
            Log.d(TAG, "sendEmail: SMTP connected, sending message")
            // allRecipients combines the TO, CC and BCC lists, so every address added above is
            // handed to the server.
            transport.sendMessage(message, message.allRecipients)
            Log.d(TAG, "sendEmail: success, account=$account, subject='$subject'")
        } catch (e: AuthenticationFailedException) {
            Log.e(TAG, "sendEmail: SMTP auth failed, account=$account", e)
            throw MailException(
                MailErrorCode.AuthFailed,
                "SMTP 认证失败，请检查授权码（账号: $account）", e
            )
        } catch (e: SocketTimeoutException) {
            Log.e(TAG, "sendEmail: SMTP timeout, host=${provider.smtpHost}", e)
            throw MailException(
                MailErrorCode.NetworkTimeout,
                "连接 SMTP 服务器超时（${provider.smtpHost}:${provider.smtpPort}），请检查网络", e
            )
        } catch (e: SendFailedException) {
            Log.e(TAG, "sendEmail: send failed (invalid recipients)", e)
            throw MailException(
                MailErrorCode.RecipientInvalid,
                "发送失败：部分收件人地址无效 (${e.message})", e
            )
        } catch (e: Exception) {
            Log.e(TAG, "sendEmail: failed, host=${provider.smtpHost}, account=$account", e)
            throw MailException(
                MailErrorCode.SendFailed,
                "发送邮件失败: ${e.javaClass.simpleName}: ${e.message}", e
            )
        } finally {
            try {
                transport.close()
            } catch (e: Exception) {
                Log.w(TAG, "sendEmail: close transport failed", e)
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // toggleStar
    // ────────────────────────────────────────────────────────────────────────

    /**
     * 切换邮件星标状态。
     * @throws MailException FolderNotFound / FolderOpenFailed / OperationFailed
     */
    fun toggleStar(store: Store, folderName: String, uid: Long, isStarred: Boolean): Boolean {
        Log.d(TAG, "toggleStar: folder=$folderName, uid=$uid, isStarred=$isStarred")
        val emailFolder = try {
            store.getFolder(folderName)
        } catch (e: Exception) {
            throw MailException(MailErrorCode.FolderNotFound, "获取文件夹失败: $folderName (${e.message})", e)
        }
        try {
            try {
                // READ_WRITE is needed because setFlag stores the flag change on the server.
                emailFolder.open(Folder.READ_WRITE)
            } catch (e: Exception) {
                throw MailException(MailErrorCode.FolderOpenFailed, "打开文件夹 '$folderName' 失败: ${e.message}", e)
            }
            return try {
                // Lookup is by UID, which stays stable across sessions, unlike message numbers. A
                // UID not in the folder yields null, and the call returns false without throwing.
                val msg = (emailFolder as UIDFolder).getMessageByUID(uid)
                if (msg == null) {
                    Log.w(TAG, "toggleStar: message not found, uid=$uid, folder=$folderName")
                    // This return leaves the function from inside the try expression. The outer
                    // finally still closes the folder.
                    return false
                }
                msg.setFlag(Flags.Flag.FLAGGED, isStarred)
                Log.d(TAG, "toggleStar: success, uid=$uid, isStarred=$isStarred")
                true
            } catch (e: MailException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "toggleStar: failed, uid=$uid, folder=$folderName", e)
                throw MailException(MailErrorCode.OperationFailed, "切换星标失败: ${e.message}", e)
            }
        } finally {
            try {
                // false: no expunge on close, so messages another client flagged DELETED stay.
                emailFolder.close(false)
            } catch (e: Exception) {
                Log.w(TAG, "toggleStar: close folder failed", e)
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // moveToTrash
    // ────────────────────────────────────────────────────────────────────────

    /**
     * 将邮件移到回收站/垃圾箱。
     * 自动尝试常见回收站文件夹名（Trash, Deleted, 已删除等）。
     * @throws MailException FolderNotFound / FolderOpenFailed / OperationFailed
     */
    fun moveToTrash(store: Store, currentFolder: String, uid: Long): Boolean {
        Log.d(TAG, "moveToTrash: currentFolder=$currentFolder, uid=$uid")
        val srcFolder = try {
            store.getFolder(currentFolder)
        } catch (e: Exception) {
            throw MailException(MailErrorCode.FolderNotFound, "获取源文件夹失败: $currentFolder (${e.message})", e)
        }
        try {
            try {
                srcFolder.open(Folder.READ_WRITE)
            } catch (e: Exception) {
                throw MailException(MailErrorCode.FolderOpenFailed, "打开文件夹 '$currentFolder' 失败: ${e.message}", e)
            }

            return try {
                // The trash name is looked up while the source folder is already open. If no
                // candidate exists, the default Trash is tried; if that is absent too,
                // FolderNotFound escapes unchanged through the MailException branch.
                val trashFolderName = findTrashFolderName(store)
                val trashFolder = store.getFolder(trashFolderName)
                if (!trashFolder.exists()) {
                    throw MailException(MailErrorCode.FolderNotFound, "垃圾箱文件夹不存在: $trashFolderName")
                }
                val msg = (srcFolder as UIDFolder).getMessageByUID(uid)
                if (msg == null) {
                    Log.w(TAG, "moveToTrash: message not found, uid=$uid, folder=$currentFolder")
                    return false
                }
                // The copy comes first. If it fails, the message has not been flagged yet and
                // stays in the source folder. Only after the copy is it flagged DELETED and
                // expunged, which together make the move.
                srcFolder.copyMessages(arrayOf(msg), trashFolder)
                msg.setFlag(Flags.Flag.DELETED, true)
                // expunge removes every message flagged DELETED in this folder, not only the one
                // just moved.
                srcFolder.expunge()
                Log.d(TAG, "moveToTrash: success, uid=$uid, from=$currentFolder to=$trashFolderName")
                true
            } catch (e: MailException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "moveToTrash: failed, uid=$uid, folder=$currentFolder", e)
                throw MailException(MailErrorCode.OperationFailed, "移动到垃圾箱失败: ${e.message}", e)
            }
        } finally {
            try {
                // true makes the close expunge as well. If setFlag succeeded but the explicit
                // expunge threw, the flagged message is still removed when this close succeeds.
                srcFolder.close(true)
            } catch (e: Exception) {
                Log.w(TAG, "moveToTrash: close folder failed", e)
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // deleteEmail
    // ────────────────────────────────────────────────────────────────────────

    /**
     * 永久删除邮件。
     * @throws MailException FolderNotFound / FolderOpenFailed / OperationFailed
     */
    fun deleteEmail(store: Store, folderName: String, uid: Long): Boolean {
        Log.d(TAG, "deleteEmail: folder=$folderName, uid=$uid")
        val emailFolder = try {
            store.getFolder(folderName)
        } catch (e: Exception) {
            throw MailException(MailErrorCode.FolderNotFound, "获取文件夹失败: $folderName (${e.message})", e)
        }
        try {
            try {
                emailFolder.open(Folder.READ_WRITE)
            } catch (e: Exception) {
                throw MailException(MailErrorCode.FolderOpenFailed, "打开文件夹 '$folderName' 失败: ${e.message}", e)
            }
            return try {
                val msg = (emailFolder as UIDFolder).getMessageByUID(uid)
                if (msg == null) {
                    Log.w(TAG, "deleteEmail: message not found, uid=$uid, folder=$folderName")
                    return false
                }
                // No copy is made. The expunge removes this message along with any other message
                // already flagged DELETED in the folder.
                msg.setFlag(Flags.Flag.DELETED, true)
                emailFolder.expunge()
                Log.d(TAG, "deleteEmail: success, uid=$uid, folder=$folderName")
                true
            } catch (e: MailException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "deleteEmail: failed, uid=$uid, folder=$folderName", e)
                throw MailException(MailErrorCode.OperationFailed, "删除邮件失败: ${e.message}", e)
            }
        } finally {
            try {
                emailFolder.close(true)
            } catch (e: Exception) {
                Log.w(TAG, "deleteEmail: close folder failed", e)
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // markAsRead
    // ────────────────────────────────────────────────────────────────────────

    /**
     * 标记邮件已读/未读状态。
     * @throws MailException FolderNotFound / FolderOpenFailed / OperationFailed
     */
    fun markAsRead(store: Store, folderName: String, uid: Long, isRead: Boolean = true): Boolean {
        Log.d(TAG, "markAsRead: folder=$folderName, uid=$uid, isRead=$isRead")
        val emailFolder = try {
            store.getFolder(folderName)
        } catch (e: Exception) {
            throw MailException(MailErrorCode.FolderNotFound, "获取文件夹失败: $folderName (${e.message})", e)
        }
        try {
            try {
                emailFolder.open(Folder.READ_WRITE)
            } catch (e: Exception) {
                throw MailException(MailErrorCode.FolderOpenFailed, "打开文件夹 '$folderName' 失败: ${e.message}", e)
            }
            return try {
                val msg = (emailFolder as UIDFolder).getMessageByUID(uid)
                if (msg == null) {
                    Log.w(TAG, "markAsRead: message not found, uid=$uid, folder=$folderName")
                    return false
                }
                // true sets SEEN and false clears it. The default isRead = true marks the message
                // read.
                msg.setFlag(Flags.Flag.SEEN, isRead)
                Log.d(TAG, "markAsRead: success, uid=$uid, isRead=$isRead")
                true
            } catch (e: MailException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "markAsRead: failed, uid=$uid, folder=$folderName", e)
                throw MailException(MailErrorCode.OperationFailed, "标记已读失败: ${e.message}", e)
            }
        } finally {
            try {
                // false: no expunge on close, so messages another client flagged DELETED stay.
                emailFolder.close(false)
            } catch (e: Exception) {
                Log.w(TAG, "markAsRead: close folder failed", e)
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // syncSentFolder
    // ────────────────────────────────────────────────────────────────────────

    /**
     * 同步已发送文件夹。
     * 拉取服务器上的已发送邮件。
     */
    fun syncSentFolder(store: Store): List<MailMessage> {
        // Errors are those of fetchEmails. If no candidate matches and the default Sent folder is
        // absent on the server, FolderNotFound is thrown.
        Log.d(TAG, "syncSentFolder: start")
        // The server's own sent folder is read, whatever the provider names it.
        return fetchEmails(store, findSentFolderName(store), DEFAULT_MAX_COUNT)
    }

    // ────────────────────────────────────────────────────────────────────────
    // testImap / testSmtp
    // ────────────────────────────────────────────────────────────────────────

    /**
     * 测试 IMAP 登录：连接成功后立即关闭。
     * @return 是否连接并认证成功；失败只记录日志
     */
    fun testImap(providerId: String, account: String, authCode: String): Boolean {
        // Every exception from connectImap, including InvalidParam and ProviderNotFound, is
        // reduced to false; the error code appears only in the log.
        val store = try {
            connectImap(providerId, account, authCode)
        } catch (e: Exception) {
            Log.w(TAG, "testImap: failed, account=$account", e)
            return false
        }
        try {
            // Success is settled once connect has returned. A failing close is logged and true is
            // still returned.
            store.close()
        } catch (e: Exception) {
            Log.w(TAG, "testImap: close store failed", e)
        }
        Log.d(TAG, "testImap: success, account=$account")
        return true
    }

    /**
     * 测试 SMTP 登录：协议与会话设置同 sendEmail，连接认证后关闭。
     * @return 是否连接并认证成功；失败只记录日志
     */
    fun testSmtp(providerId: String, account: String, authCode: String): Boolean {
        // These checks return false instead of throwing. A blank provider ID is not checked here
        // and is left to getProviderById.
        if (account.isBlank() || authCode.isBlank()) return false
        val provider = getProviderById(providerId) ?: return false
        val protocol = if (provider.smtpPort == 465) "smtps" else "smtp"
        // No Authenticator is given, so the credentials reach the server only through the explicit
        // connect call below.
        val transport = Session.getInstance(smtpProperties(provider, protocol)).getTransport(protocol)
        return try {
            // connect attempts the login with the given account and code. Any exception from it,
            // whether authentication or network, yields false.
            transport.connect(provider.smtpHost, provider.smtpPort, account, authCode)
            Log.d(TAG, "testSmtp: success, account=$account")
            true
        } catch (e: Exception) {
            Log.w(TAG, "testSmtp: failed, host=${provider.smtpHost}, account=$account", e)
            false
        } finally {
            try {
                transport.close()
            } catch (e: Exception) {
                Log.w(TAG, "testSmtp: close transport failed", e)
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // saveDraft
    // ────────────────────────────────────────────────────────────────────────

    /**
     * 保存草稿到服务器草稿箱（IMAP APPEND，带 \Draft 与 \Seen 标记）。
     * existingUid > 0 时，新稿追加成功后删除旧稿并清除。
     * @return 新草稿在草稿箱中的 UID；找不到时为 0
     * @throws MailException FolderNotFound / OperationFailed
     */
    fun saveDraft(
        store: Store,
        from: String,
        to: List<String>,
        cc: List<String>,
        bcc: List<String>,
        subject: String,
        body: String,
        existingUid: Long
    ): Long {
        Log.d(TAG, "saveDraft: from=$from, subject='$subject', existingUid=$existingUid")
        // The drafts folder is found by candidate names, falling back to Drafts. The exists check
        // below turns a missing fallback into FolderNotFound.
        val draftsFolderName = findDraftsFolderName(store)
        val draftsFolder = try {
            store.getFolder(draftsFolderName)
        } catch (e: Exception) {
            throw MailException(MailErrorCode.FolderNotFound, "获取文件夹失败: $draftsFolderName (${e.message})", e)
        }
        return try {
            if (!draftsFolder.exists()) {
                throw MailException(MailErrorCode.FolderNotFound, "草稿箱文件夹不存在: $draftsFolderName")
            }
            // A draft may hold unfinished addresses, so they are parsed leniently.
            val message = MimeMessage(Session.getInstance(Properties())).apply {
                setFrom(InternetAddress(from))
                // Each list is joined with commas and parsed as one string. An empty list gives an
                // empty string, which parses to no addresses.
                setRecipients(Message.RecipientType.TO, InternetAddress.parse(to.joinToString(", "), false))
                setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc.joinToString(", "), false))
                setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc.joinToString(", "), false))
                this.subject = subject
                setText(body)
                sentDate = Date()
                // Flags set on a message that is in no folder stay with it and are sent along with
                // the APPEND, so the stored draft arrives marked \Draft and \Seen.
                setFlag(Flags.Flag.DRAFT, true)
                setFlag(Flags.Flag.SEEN, true)
                // saveChanges fills in the derived headers, including Message-ID, which the search
                // fallback below depends on.
                saveChanges()
            }
            // APPEND needs no open folder; the server gives the new UID only with UIDPLUS.
            val appendedUid = (draftsFolder as IMAPFolder).appendUIDMessages(arrayOf(message))
                .firstOrNull()?.uid
            // Opened only after the append succeeded, so a failed append leaves any older draft
            // untouched.
            draftsFolder.open(Folder.READ_WRITE)
            // The UIDPLUS value wins. Otherwise the last message whose Message-ID matches is
            // taken, and if neither yields anything the result is 0. This runs after the old
            // draft's expunge, so the search sees settled message numbers.
            val newUid = try {
                // An existingUid of 0 or less means a first save, and nothing is removed.
                // Otherwise the old copy is flagged and expunged; if that UID is gone, the flag is
                // skipped but the expunge still runs.
                if (existingUid > 0) {
                    (draftsFolder as UIDFolder).getMessageByUID(existingUid)?.setFlag(Flags.Flag.DELETED, true)
                    draftsFolder.expunge()
                }
                // Without UIDPLUS the new copy is found by its Message-ID.
                appendedUid ?: draftsFolder.search(MessageIDTerm(message.messageID)).lastOrNull()
                    ?.let { (draftsFolder as UIDFolder).getUID(it) } ?: 0L
            } finally {
                try {
                    // false: the expunge above has already removed the old draft, so the close has
                    // nothing to expunge.
                    draftsFolder.close(false)
                } catch (e: Exception) {
                    Log.w(TAG, "saveDraft: close folder failed", e)
                }
            }
            Log.d(TAG, "saveDraft: success, folder=$draftsFolderName, uid=$newUid")
            newUid
        } catch (e: MailException) {
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "saveDraft: failed, folder=$draftsFolderName", e)
            throw MailException(MailErrorCode.OperationFailed, "保存草稿到服务器失败: ${e.message}", e)
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // 内部方法
    // ════════════════════════════════════════════════════════════════════════

    /** The SMTP session settings sendEmail and testSmtp share. */
    private fun smtpProperties(provider: EmailProvider, protocol: String) = Properties().apply {
        // Keys are built from the protocol name. Port 465 yields mail.smtps.host and
        // mail.smtps.port set to 465, which is what getTransport("smtps") reads.
        put("mail.$protocol.host", provider.smtpHost)
        put("mail.$protocol.port", provider.smtpPort.toString())
        put("mail.$protocol.auth", "true")
        put("mail.$protocol.connectiontimeout", SMTP_TIMEOUT_MS)
        put("mail.$protocol.timeout", SMTP_TIMEOUT_MS)
        if (provider.smtpPort == 587) {
            // The keys are fixed to mail.smtp, which is right because port 587 always selects
            // the smtp protocol.
            put("mail.smtp.starttls.enable", "true")
            put("mail.smtp.starttls.required", "true")
        }
    }

    /**
     * Failures in From, content and headers degrade to empty values. The UID read and the
     * recipient lookups are unguarded, so their failures reach the caller, where fetchEmails and
     * fetchNewEmails count them as failed.
     */
    private fun parseMessage(msg: Message, folder: Folder): MailMessage {
        val uid = (folder as UIDFolder).getUID(msg)

        // Only the first From address is used. It becomes Name <address> when a display name is
        // present, else the bare address. A missing From, or an address that is not an
        // InternetAddress, gives an empty string.
        val from = try {
            (msg.from?.firstOrNull() as? InternetAddress)?.let {
                if (!it.personal.isNullOrBlank()) {
                    "${it.personal} <${it.address}>"
                } else it.address
            } ?: ""
        } catch (e: Exception) {
            Log.w(TAG, "parseMessage: parse from failed, uid=$uid", e)
            ""
        }

        // Recipients keep only their bare addresses and drop display names, unlike from above.
        val to = safeJoinRecipients(msg.getRecipients(Message.RecipientType.TO))
        val cc = safeJoinRecipients(msg.getRecipients(Message.RecipientType.CC))
        val bcc = safeJoinRecipients(msg.getRecipients(Message.RecipientType.BCC))

        // One accumulator is filled by the recursive walk. A failure part-way keeps whatever was
        // collected before it.
        val content = ParsedContent()
        try {
            parsePart(msg, uid, content)
        } catch (e: Exception) {
            Log.w(TAG, "parseMessage: parse content failed, uid=$uid", e)
        }

        // 解析所有 headers
        val rawHeaders = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
        try {
            val headersEnum = msg.allHeaders
            while (headersEnum.hasMoreElements()) {
                val header = headersEnum.nextElement()
                // Keys are looked up ignoring case (Message-Id finds Message-ID); a key keeps the
                // spelling it was first seen with, and a repeated header keeps only its last value.
                rawHeaders[header.name] = header.value
            }
        } catch (e: Exception) {
            Log.w(TAG, "parseMessage: parse headers failed, uid=$uid", e)
        }

        // Missing values become empty strings or 0, so no MailMessage field is null. Dates are
        // epoch milliseconds.
        return MailMessage(
            uid = uid,
            messageId = rawHeaders["Message-ID"] ?: "",
            from = from,
            to = to,
            cc = cc,
            bcc = bcc,
            subject = msg.subject ?: "",
            body = content.body,
            htmlBody = content.htmlBody,
            sentDate = msg.sentDate?.time ?: 0L,
            receivedDate = msg.receivedDate?.time ?: 0L,
            isRead = msg.flags?.contains(Flags.Flag.SEEN) == true,
            isStarred = msg.flags?.contains(Flags.Flag.FLAGGED) == true,
            hasAttachment = content.attachments.isNotEmpty(),
            attachments = content.attachments,
            inReplyTo = rawHeaders["In-Reply-To"] ?: "",
            references = rawHeaders["References"] ?: "",
            rawHeaders = rawHeaders
        )
    }

    /**
     * 递归解析邮件内容部分。
     */
    private fun parsePart(part: Part, uid: Long, result: ParsedContent) {
        // Disposition is read once and compared ignoring case, so ATTACHMENT and attachment are
        // treated alike.
        val disposition = part.disposition
        // Branch order matters: multipart and text types are checked before disposition; a
        // text/plain or text/html part marked as an attachment (a text file sent along) skips the
        // body branches and is listed as an attachment.
        when {
            part.isMimeType("multipart/*") -> {
                // A multipart whose content is not a MimeMultipart is skipped and adds nothing.
                val mp = part.content as? MimeMultipart ?: return
                for (i in 0 until mp.count) {
                    try {
                        // Each child is parsed in its own try, so one broken part does not drop
                        // its siblings. Recursion reaches nested multiparts, such as a
                        // multipart/alternative inside a multipart/mixed.
                        parsePart(mp.getBodyPart(i), uid, result)
                    } catch (e: Exception) {
                        Log.w(TAG, "parseMessage: parse part $i failed, uid=$uid", e)
                    }
                }
            }
            part.isMimeType("text/plain") && !"attachment".equals(disposition, true) -> {
                val text = part.content?.toString() ?: ""
                // Later non-blank text parts overwrite earlier ones, so with two text/plain parts
                // the body holds the second. Blank parts never replace text already found.
                if (text.isNotBlank()) result.body = text
            }
            part.isMimeType("text/html") && !"attachment".equals(disposition, true) -> {
                val html = part.content?.toString() ?: ""
                if (html.isNotBlank()) result.htmlBody = html
            }
            "attachment".equals(disposition, true) -> {
                // 显式 attachment 处理分支
                val name = decodeAttachmentName(part.fileName, result.attachments.size)
                // The fallback index is the number of attachments collected so far. The first
                // unnamed attachment becomes attachment_0, and an unnamed one after two others
                // becomes attachment_2.
                result.attachments.add(name)
            }
            // A part that is not multipart, not inline text, not marked as an attachment and has
            // no file name, such as an unnamed inline image, adds nothing.
            part.fileName != null -> {
                // fileName 非空但 disposition 不是 attachment 也要处理
                val name = decodeAttachmentName(part.fileName, result.attachments.size)
                // fileName is non-null on this branch, so the attachment_N fallback never applies
                // here.
                result.attachments.add(name)
            }
        }
    }

    /**
     * 解码 MIME 编码的附件文件名（支持 =?UTF-8?Q?...? 等格式）。
     */
    private fun decodeAttachmentName(rawName: String?, fallbackIndex: Int): String {
        if (rawName == null) return "attachment_$fallbackIndex"
        return try {
            // decodeText turns RFC 2047 encoded words into text and leaves plain names unchanged.
            // On failure, the raw header value is kept.
            MimeUtility.decodeText(rawName)
        } catch (e: Exception) {
            Log.w(TAG, "decodeAttachmentName: decode failed, raw=$rawName", e)
            rawName
        }
    }

    /**
     * getRecipients returns null when the header is absent, which gives an empty string here.
     * Entries that are not InternetAddress fall back to toString.
     */
    private fun safeJoinRecipients(addresses: Array<Address>?): String {
        return addresses?.joinToString(", ") {
            (it as? InternetAddress)?.address ?: it.toString()
        } ?: ""
    }

    /**
     * Stops at the first bad entry. Blank and malformed addresses both map to RecipientInvalid,
     * and the label names the list that failed.
     */
    private fun validateAddresses(addresses: List<String>, label: String) {
        for (addr in addresses) {
            if (addr.isBlank()) {
                throw MailException(MailErrorCode.RecipientInvalid, "$label 地址不能为空")
            }
            try {
                // The constructor parses the text and validate then checks its syntax. A throw
                // from either lands in the catch.
                InternetAddress(addr).validate()
            } catch (e: Exception) {
                throw MailException(
                    MailErrorCode.RecipientInvalid,
                    "$label 地址格式无效: $addr (${e.message})"
                )
            }
        }
    }

    /**
     * 根据服务器文件夹列表找到垃圾箱文件夹名。
     * 遍历常见候选名，返回第一个存在的；都不存在或列举失败时返回 "Trash"。
     */
    private fun findTrashFolderName(store: Store): String {
        // The first candidate, in list order, that the server has wins, with case ignored; the
        // server's own spelling is returned, so getFolder finds it.
        val candidates = listOf("Trash", "Deleted", "Deleted Messages", "已删除", "[Gmail]/Trash", "INBOX/Trash")
        // Any exception, including MailException from listFolders, gives the default, so this
        // lookup never throws. The default is not checked to exist here; moveToTrash does that
        // itself.
        try {
            val serverFolders = listFolders(store)
            // For example, if the server has deleted messages and INBOX/Trash, then Trash and
            // Deleted match nothing and Deleted Messages matches first, so deleted messages is
            // returned.
            return candidates.firstNotNullOfOrNull { c -> serverFolders.firstOrNull { it.equals(c, true) } } ?: "Trash"
        } catch (e: Exception) {
            Log.w(TAG, "findTrashFolderName: fallback to 'Trash'", e)
            return "Trash"
        }
    }

    /**
     * 根据服务器文件夹列表找到草稿箱文件夹名；都不存在或列举失败时返回 "Drafts"。
     */
    private fun findDraftsFolderName(store: Store): String {
        val candidates = listOf("Drafts", "草稿箱", "[Gmail]/Drafts", "INBOX/Drafts")
        try {
            val serverFolders = listFolders(store)
            // The returned name feeds saveDraft, which checks that it exists before appending.
            return candidates.firstNotNullOfOrNull { c -> serverFolders.firstOrNull { it.equals(c, true) } } ?: "Drafts"
        } catch (e: Exception) {
            Log.w(TAG, "findDraftsFolderName: fallback to 'Drafts'", e)
            return "Drafts"
        }
    }

    /**
     * 根据服务器文件夹列表找到已发送文件夹名；都不存在或列举失败时返回 "Sent"。
     */
    fun findSentFolderName(store: Store): String {
        val candidates = listOf("Sent", "Sent Messages", "Sent Items", "Sent Mail", "已发送", "[Gmail]/Sent Mail", "INBOX/Sent")
        try {
            val serverFolders = listFolders(store)
            // Public so callers can learn the sent folder's name. syncSentFolder uses it to choose
            // the folder that fetchEmails reads.
            return candidates.firstNotNullOfOrNull { c -> serverFolders.firstOrNull { it.equals(c, true) } } ?: "Sent"
        } catch (e: Exception) {
            Log.w(TAG, "findSentFolderName: fallback to 'Sent'", e)
            return "Sent"
        }
    }

    /**
     * A mutable accumulator passed down parsePart's recursion: body and htmlBody are overwritten,
     * while attachments only grows.
     */
    private data class ParsedContent(
        var body: String = "",
        var htmlBody: String = "",
        val attachments: MutableList<String> = mutableListOf()
    )
}
