package cn.galrelin.app.ui.home

/** 字数显示（不含「字」）：满一万显示为「1.2万」 */
internal fun formatWordCount(count: Long): String =
    if (count >= 10000) "%.1f万".format(count / 10000.0) else count.toString()
