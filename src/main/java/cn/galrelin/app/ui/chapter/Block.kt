package cn.galrelin.app.ui.chapter

/**
 * 内容块抽象：章节内容由若干块组成。
 */
sealed class Block
