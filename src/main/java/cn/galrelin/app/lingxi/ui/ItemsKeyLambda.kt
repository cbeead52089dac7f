/*
 * Turns a per-item key function into an index-based one for a lazy list.
 */
package cn.galrelin.app.lingxi.ui

import kotlin.jvm.internal.Lambda

// 按下标取出条目，再交给 key 函数
class ItemsKeyLambda(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * For example, index 2 becomes key(items[2]); a non-number index fails the cast.
     */
    override fun invoke(index: Any?): Any? = key(items[(index as Number).toInt()])
}
