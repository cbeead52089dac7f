/*
 * Value pairing an image folder's name with its cover URI and a count.
 */
package cn.galrelin.app.ui.book

import android.net.Uri

data class ImageFolder(val name: String, val coverUri: Uri, val count: Int)
