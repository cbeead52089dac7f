/*
 * A ContentProvider registered under MediaStore.AUTHORITY that serves generated PNGs to queries
 * and file opens, and records the files the app inserts. install() resets the shared companion
 * lists, writes 60x90 images for each bucket and registers the provider, so it has to run before
 * the app reads media. query returns every image whatever the selection or sort, and openFile
 * looks in the inserted files first and then among the images by id.
 */
package cn.galrelin.app.book

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/** MediaStore for the tests: the images it lists, and the files the app writes through it. */
class FakeMediaStore : ContentProvider() {
    class Image(val id: Long, val bucket: String, val file: File)

    companion object {
        /**
         * These lists live in the companion object, so provider instances and tests see the same
         * data until install clears it.
         */
        val images = mutableListOf<Image>()
        val written = mutableMapOf<Uri, File>()

        /** Registers the provider with [count] PNGs per bucket. */
        fun install(dir: File, vararg buckets: Pair<String, Int>) {
            images.clear(); written.clear()
            buckets.forEach { (bucket, count) ->
                repeat(count) {
                    val file = File(dir, "${bucket}_$it.png")
                    // The green channel is 40 times the index within the bucket, so images in one
                    // bucket differ in colour.
                    Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 40 * it, 90)) }
                        .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
                    // Ids start at 1 and continue across buckets: Camera gets 1 and 2, Screenshots
                    // gets 3.
                    images += Image(images.size + 1L, bucket, file)
                }
            }
            Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED)).apply {
            // DATE_ADDED is 1000 - id, so image 1 reads 999 and image 3 reads 997.
            images.forEach { addRow(arrayOf(it.id, it.bucket, 1000 - it.id)) }
        }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // An inserted URI is served first; otherwise the id at the end of the URI picks the image,
        // and first throws NoSuchElementException when no image has that id.
        val file = written[uri] ?: images.first { it.id == ContentUris.parseId(uri) }.file
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Returned URIs count up from 900: the first insert gets .../900, the second .../901.
        val out = Uri.parse("content://media/external/file/${900 + written.size}")
        // The temp file gets the prefix media and the display name as its suffix; when no name is
        // given, File.createTempFile uses .tmp.
        written[out] = File.createTempFile("media", values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        return out
    }

    override fun getType(uri: Uri) = "image/png"
    /**
     * Updates and deletes change nothing and report 0 rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
