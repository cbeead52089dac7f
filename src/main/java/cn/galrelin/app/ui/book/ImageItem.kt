/*
 * Value for one image: its URI, its folder's name and a dateAdded number.
 */
package cn.galrelin.app.ui.book

import android.net.Uri

data class ImageItem(val uri: Uri, val folderName: String, val dateAdded: Long)
