/*
 * Turns a per-item contentType function into an index-based one for a lazy list.
 */
package cn.galrelin.app.lingxi.ui

import kotlin.jvm.internal.Lambda

// 按下标取出条目，再交给 contentType 函数
class ItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * The index arrives as Any? and is cast to Number; an index outside items throws on lookup.
     */
    override fun invoke(index: Any?): Any? = contentType(items[(index as Number).toInt()])
}
