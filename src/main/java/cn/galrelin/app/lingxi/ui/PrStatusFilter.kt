/*
 * Pairs each filter with an API value and a label; ALL's API value is null.
 */
package cn.galrelin.app.lingxi.ui

enum class PrStatusFilter(val apiValue: String?, val label: String) {
    OPEN("OPEN", "开放"),
    MERGED("MERGED", "已合并"),
    CLOSED("CLOSED", "已关闭"),
    ALL(null, "全部")
}
