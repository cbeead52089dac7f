/*
 * Sealed set of entities that can be renamed, where Volume wraps a data-model volume.
 */
package cn.galrelin.app.ui.book

/** 密封类：限定可重命名的实体类型 */
internal sealed class RenameTarget {
    data class Volume(val volume: cn.galrelin.app.data.model.Volume) : RenameTarget()
}
