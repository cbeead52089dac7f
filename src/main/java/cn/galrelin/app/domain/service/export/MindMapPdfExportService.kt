/*
 * Draws a mind map onto a single PDF page and saves it as a shared document through MediaStore.
 * Each node gets a box sized from its text width and centred on its stored coordinates. The page
 * is sized from the bounding rectangle of all boxes, and every coordinate is shifted by one offset
 * so that the top-left box lands just inside the margin, below the title band. Edges are drawn
 * first and boxes over them. The finished document is then written to a MediaStore entry, and the
 * outcome is reported as an ExportResult rather than by throwing.
 */
package cn.galrelin.app.domain.service.export

import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.os.Environment
import android.provider.MediaStore
import cn.galrelin.app.data.model.MindMapData
import cn.galrelin.app.data.model.MindMapNode
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 将思维导图绘制为单页 PDF，保存到 Documents/Galrelin/PDF/
 * 节点坐标 (x, y) 为节点中心；页面大小为全部节点的范围加边距，顶部为标题。
 */
object MindMapPdfExportService {

    /**
     * On success only filePath is set; on failure only error is set.
     */
    data class ExportResult(
        val success: Boolean,
        val filePath: String? = null,
        val error: String? = null
    )

    private const val MARGIN = 40f
    /**
     * Height of the title band above the node area. It is added once to the page height and once
     * to the vertical offset.
     */
    private const val HEADER = 60f
    private const val NODE_HEIGHT = 40f
    private const val NODE_MIN_WIDTH = 80f
    private const val NODE_PADDING = 16f
    private const val DEFAULT_NODE_COLOR = "#4A90D9"

    fun exportToPdf(context: Context, data: MindMapData, title: String): ExportResult {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 14f
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
        }
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 20f
            color = Color.BLACK
            typeface = Typeface.DEFAULT_BOLD
        }
        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.GRAY
            strokeWidth = 2f
            style = Paint.Style.STROKE
        }
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

        // 每个节点的方框（导图坐标）
        val boxes = data.nodes.associate { node ->
            val w = maxOf(NODE_MIN_WIDTH, textPaint.measureText(node.text) + NODE_PADDING * 2)
            node.id to RectF(node.x - w / 2, node.y - NODE_HEIGHT / 2, node.x + w / 2, node.y + NODE_HEIGHT / 2)
        }
        // With no nodes, all four bounds fall back to 0. The page then becomes at least 300 wide
        // and 140 tall (2 × 40 margin + 60 header).
        val minX = boxes.values.minOfOrNull { it.left } ?: 0f
        val minY = boxes.values.minOfOrNull { it.top } ?: 0f
        val maxX = boxes.values.maxOfOrNull { it.right } ?: 0f
        val maxY = boxes.values.maxOfOrNull { it.bottom } ?: 0f
        // One shift moves every map coordinate onto the page. If minX is 134, then dx is 40 - 134
        // = -94, so the leftmost box edge lands at x = 40.
        val dx = MARGIN - minX
        val dy = HEADER + MARGIN - minY
        // Width is the largest of the map extent, the title width and 300, each with margins where
        // they apply, so a long title or a tiny map still fits.
        val pageWidth = maxOf(maxX - minX + MARGIN * 2, titlePaint.measureText(title) + MARGIN * 2, 300f).toInt()
        val pageHeight = (maxY - minY + MARGIN * 2 + HEADER).toInt()

        val document = PdfDocument()
        try {
            val page = document.startPage(PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create())
            val canvas = page.canvas
            canvas.drawColor(Color.WHITE)
            // With textSize 20 the title baseline sits at y = 50, inside the 60-unit header band.
            // Nodes start at y = 100.
            canvas.drawText(title, MARGIN, MARGIN + titlePaint.textSize / 2, titlePaint)

            // 父节点到子节点的连线，画在方框之下
            val byId = data.nodes.associateBy { it.id }
            data.nodes.forEach { node ->
                node.children.forEach { childId ->
                    val child = byId[childId] ?: return@forEach
                    // Lines run between node centres, so the boxes drawn afterwards cover the line
                    // ends.
                    canvas.drawLine(node.x + dx, node.y + dy, child.x + dx, child.y + dy, linePaint)
                }
            }

            data.nodes.forEach { node ->
                val box = RectF(boxes.getValue(node.id)).apply { offset(dx, dy) }
                fillPaint.color = parseColor(node)
                canvas.drawRoundRect(box, 12f, 12f, fillPaint)
                // This centres the text vertically. Ascent is negative, so, for example, ascent
                // -13 and descent 3 put the baseline at centerY + 5.
                val baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
                canvas.drawText(node.text, box.centerX(), baseline, textPaint)
            }
            // The page has to be finished before writeTo is called on the document.
            document.finishPage(page)

            // Characters that are not allowed in file names become underscores. A title left blank
            // after trimming falls back to a fixed default name.
            val safeTitle = title.replace(Regex("[/\\\\:*?\"<>|]"), "_").trim().ifEmpty { "思维导图" }
            val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val fileName = "${safeTitle}_$stamp.pdf"
            val relativePath = "${Environment.DIRECTORY_DOCUMENTS}/Galrelin/PDF"

            // Android 10+ 的公共目录通过 MediaStore 写入
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Files.getContentUri("external"), values)
                ?: return ExportResult(false, error = "无法创建文件")
            val out = resolver.openOutputStream(uri)
                ?: return ExportResult(false, error = "无法写入文件")
            // use closes the output stream even if writeTo throws.
            out.use { document.writeTo(it) }
            // The returned path is built from the public Documents directory and the same relative
            // folder; it is not read back from the inserted uri.
            val filePath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Galrelin/PDF/$fileName").absolutePath
            return ExportResult(true, filePath = filePath)
        } catch (e: Exception) {
            // Any exception, including a failure in Color.parseColor, becomes a failed result
            // carrying the message, or the exception text if there is no message.
            return ExportResult(false, error = e.message ?: e.toString())
        } finally {
            // Runs on every path, including the early returns after insert or openOutputStream, so
            // the document is always closed.
            document.close()
        }
    }

    /**
     * A node without a colour uses the default blue.
     */
    private fun parseColor(node: MindMapNode): Int = Color.parseColor(node.color ?: DEFAULT_NODE_COLOR)
}
