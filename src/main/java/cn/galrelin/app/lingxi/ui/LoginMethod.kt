/*
 * Lists the two login methods: by password or by code.
 */
package cn.galrelin.app.lingxi.ui

internal enum class LoginMethod {
    PASSWORD,
    CODE
}
