package cn.galrelin.app.ui.chapter

/**
 * 段落内容块：原始文本
 */
data class TextBlock(val text: String) : Block()
