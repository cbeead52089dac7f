/*
 * Orders folders by image count, largest first, by swapping the compareValues arguments.
 */
package cn.galrelin.app.ui.book

/** 降序比较器：按文件夹图片数量从大到小排序。 */
internal object DescendingFolderCountComparator : Comparator<ImageFolder> {
    override fun compare(
        a: ImageFolder,
        b: ImageFolder,
    ): Int = compareValues(b.count, a.count)
}
