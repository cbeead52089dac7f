/*
 * A contentType lookup that returns null for every item.
 */
package cn.galrelin.app.ui.home

/** 列表项的默认 contentType：恒为 null */
internal object DefaultItemContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
