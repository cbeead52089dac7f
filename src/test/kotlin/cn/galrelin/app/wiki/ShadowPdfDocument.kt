package cn.galrelin.app.wiki

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.OutputStream

/**
 * Stand-in for PdfDocument's native part, which Robolectric does not have (its native document stays 0,
 * so every call fails with "document is closed!"). Pages are drawn onto bitmaps ([pages]); writeTo writes
 * a PDF skeleton naming the page sizes. The real class's order rules stay: no page after close, one page
 * open at a time, no write while a page is open.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private var current: PdfDocument.Page? = null
    private var closed = false

    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        check(!closed && current == null) { "document is closed or a page is open" }
        val bitmap = Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888).also { pages += it }
        val page = PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
        return page.apply { isAccessible = true }.newInstance(Canvas(bitmap), info).also { current = it }
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        check(!closed && page === current) { "not the current page" }
        current = null
    }

    @Implementation
    fun writeTo(out: OutputStream) {
        check(!closed && current == null) { "document is closed or a page is open" }
        out.write("%PDF-1.4\n${pages.joinToString("") { "% page ${it.width}x${it.height}\n" }}%%EOF\n".toByteArray())
    }

    @Implementation
    fun close() {
        closed = true
    }

    companion object {
        /** The pages drawn since the last clear(). */
        val pages = mutableListOf<Bitmap>()
    }
}
