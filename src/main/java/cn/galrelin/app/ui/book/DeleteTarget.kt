/*
 * Sealed type for what a delete acts on; its one case wraps a Volume.
 */
package cn.galrelin.app.ui.book

sealed class DeleteTarget { data class Volume(val volume: cn.galrelin.app.data.model.Volume) : DeleteTarget() }
