/*
 * A chapter content block that holds the data for one image.
 */
package cn.galrelin.app.ui.chapter

data class ImageBlock(val imageData: ImageData) : Block()
