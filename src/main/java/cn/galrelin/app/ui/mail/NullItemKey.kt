/*
 * A function that ignores its argument and always returns null.
 */
package cn.galrelin.app.ui.mail

internal val NullItemKey: (Any?) -> Any? = { null }
