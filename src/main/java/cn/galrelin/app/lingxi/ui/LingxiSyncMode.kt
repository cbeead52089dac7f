package cn.galrelin.app.lingxi.ui

/** 同步模式 */
enum class LingxiSyncMode(val title: String) {
    UPLOAD("上传新建仓库"),
    PUSH("推送到已有仓库"),
    PULL("从仓库拉取"),
}
