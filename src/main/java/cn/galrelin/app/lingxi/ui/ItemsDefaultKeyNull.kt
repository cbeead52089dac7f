package cn.galrelin.app.lingxi.ui

import kotlin.jvm.internal.Lambda

// items() 的默认 key / contentType：始终为 null
object ItemsDefaultKeyNull : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    /**
     * A null key or contentType lets Compose use its own default.
     */
    override fun invoke(index: Any?): Nothing? = null
}
