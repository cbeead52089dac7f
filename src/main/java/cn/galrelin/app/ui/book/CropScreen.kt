/*
 * Shows a cover-cropping screen. An image from a content URI is decoded at reduced size on the IO
 * dispatcher and drawn under a fixed 2:3 box, which the user moves and zooms with pan and pinch
 * gestures. On confirmation, the region under the box is cut from the decoded bitmap and written
 * as a JPEG in the app's files directory. The canvas drawing and cropAndSave compute the box with
 * the same formula from the canvas size and read the same scale and offset state, so both use one
 * mapping between screen and bitmap. The saved file's absolute path is passed to onCropped before
 * the screen pops itself off the back stack.
 */
package cn.galrelin.app.ui.book

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 封面裁切界面 —— 固定 2:3 裁切框，用户拖动/缩放图片进行裁切。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CropScreen(
    sourceUri: String,
    navController: NavController,
    onCropped: (String) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Holds the downsampled decode and stays null until loading succeeds; the top-bar check does
    // nothing while it is null.
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }
    var isLoading by remember { mutableStateOf(true) }
    // Set by a failed load or a failed save; once set, it replaces the image view because the UI
    // checks it before the bitmap.
    var errorMsg by remember { mutableStateOf<String?>(null) }
    // Zoom factor applied to bitmap pixels, kept within 1 to 5 by the gesture handler.
    var scale by remember { mutableFloatStateOf(1f) }
    // Pan in canvas pixels from the box centre to the image centre, not divided by scale.
    var offsetX by remember { mutableFloatStateOf(0f) }
    var offsetY by remember { mutableFloatStateOf(0f) }
    // The crop box is sized from the canvas it is drawn on
    var canvasSize by remember { mutableStateOf(IntSize.Zero) }

    // Both the top bar's check and the bottom button save the part of the image inside the box
    fun cropAndSave(bmp: Bitmap) {
        // Decoding, cropping and compressing run on the IO dispatcher; UI callbacks and state
        // changes are switched back to Main.
        scope.launch(Dispatchers.IO) {
            try {
                // 按画布的实际尺寸推算裁切框大小，与屏幕上画出的框一致
                val canvasW = canvasSize.width.toFloat()
                val canvasH = canvasSize.height.toFloat()
                val cropW: Float
                val cropH: Float
                // On a 1000x1334 canvas 500 > 444.7, so height governs: cropH = 1133.9
                // and cropW = 755.9.
                if (canvasW / 2f > canvasH / 3f) {
                    cropH = 0.85f * canvasH
                    cropW = cropH * 2f / 3f
                } else {
                    cropW = canvasW * 0.85f
                    cropH = 3f * cropW / 2f
                }

                // 裁切框映射到原图坐标：中心偏移 -offset/scale，尺寸除以 scale
                val imgW = bmp.width
                val imgH = bmp.height
                // The image is drawn at one canvas pixel per bitmap pixel times scale, so dividing
                // the box size by scale gives bitmap pixels. coerceIn keeps the size between 1 and
                // the image size; at scale 1, a 755.9-wide box over a 600-px-wide image gives 600.
                val srcW = (cropW / scale).roundToInt().coerceIn(1, imgW)
                val srcH = (cropH / scale).roundToInt().coerceIn(1, imgH)
                // Inverts the draw transform: the bitmap point under the box centre is the image
                // centre minus the pan, undone by scale.
                val centerX = imgW / 2f - offsetX / scale
                val centerY = imgH / 2f - offsetY / scale
                // Example: a 2048x1536 image at scale 2 with offsetX 100 gives srcW 378 and
                // centerX 974, so left = 785. The clamp to imgW - srcW keeps the region inside the
                // bitmap, which createBitmap requires.
                val left = (centerX - srcW / 2f).roundToInt().coerceIn(0, imgW - srcW)
                val top = (centerY - srcH / 2f).roundToInt().coerceIn(0, imgH - srcH)
                val cropped = Bitmap.createBitmap(bmp, left, top, srcW, srcH)

                // The timestamp in the name makes each save write a new file rather than overwrite
                // an earlier one.
                val outFile = File(context.filesDir, "cover_${System.currentTimeMillis()}.jpg")
                FileOutputStream(outFile).use {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, it)
                }
                // onCropped runs before popBackStack, so the caller has the path before this
                // screen leaves.
                withContext(Dispatchers.Main) {
                    onCropped(outFile.absolutePath)
                    navController.popBackStack()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { errorMsg = "裁剪失败: ${e.message}" }
            }
        }
    }

    // Keyed on sourceUri, so a different URI reloads the image.
    LaunchedEffect(sourceUri) {
        withContext(Dispatchers.IO) {
            try {
                val uri = android.net.Uri.parse(sourceUri)
                // A null stream is turned into an exception so that the catch below reports it.
                val stream = context.contentResolver.openInputStream(uri)
                    ?: throw Exception("无法读取图片文件")
                // The bounds-only pass fills outWidth and outHeight without allocating pixels. It
                // consumes the stream, so a second stream is opened for the real decode.
                val opts = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
                android.graphics.BitmapFactory.decodeStream(stream, null, opts)
                stream.close()

                // 计算采样率，最大边缩放至 2048
                var sampleSize = 1
                if (opts.outWidth > 0 && opts.outHeight > 0) {
                    // Example: a 4096x3072 image gives scale 0.5 and sampleSize 2, decoding to
                    // about 2048x1536. The sample size is capped at 8. This local scale shadows
                    // the zoom state.
                    val scale = 2048f / max(opts.outWidth, opts.outHeight)
                    if (scale < 1f) sampleSize = (1f / scale).roundToInt().coerceAtMost(8)
                }

                // 二次解码
                val stream2 = context.contentResolver.openInputStream(uri)
                    ?: throw Exception("无法二次读取图片文件")
                val opts2 = android.graphics.BitmapFactory.Options().apply { inSampleSize = sampleSize }
                val decoded = android.graphics.BitmapFactory.decodeStream(stream2, null, opts2)
                stream2.close()
                if (decoded == null) throw Exception("图片解码失败，格式可能不支持")
                // The bitmap is assigned before isLoading turns false, so the UI never shows the
                // empty branch between them.
                bitmap = decoded
                isLoading = false
            } catch (e: Exception) {
                errorMsg = "加载图片失败: ${e.message}"
                isLoading = false
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("裁切封面", color = Color.White) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Color.White)
                    }
                },
                actions = {
                    IconButton(
                        onClick = {
                            bitmap?.let { bmp -> cropAndSave(bmp) }
                        }
                    ) {
                        Icon(Icons.Default.Check, contentDescription = "完成", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        }
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(Color.Black)
        ) {
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = cn.galrelin.app.ui.theme.lightPrimary)
            } else if (errorMsg != null) {
                Text(errorMsg!!, color = Color.White, modifier = Modifier.align(Alignment.Center))
            } else if (bitmap != null) {
                val bmp = bitmap!!
                // Remembered per bitmap so the painter is not rebuilt on every recomposition.
                val painter = remember(bmp) { BitmapPainter(bmp.asImageBitmap()) }

                // Remembered without keys; the handler reads and writes the delegated state, so it
                // always sees the current scale and offsets.
                val gestureHandler = remember {
                    PointerInputEventHandler {
                        detectTransformGestures { _, pan, zoom, _ ->
                            scale = (scale * zoom).coerceIn(1.0f, 5.0f)
                            offsetX += pan.x
                            offsetY += pan.y
                        }
                    }
                }

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(Unit, gestureHandler)
                ) {
                    // Reports the canvas size that cropAndSave reads to rebuild the same box.
                    Canvas(modifier = Modifier.fillMaxSize().onSizeChanged { canvasSize = it }) {
                        val canvasW = size.width
                        val canvasH = size.height
                        val imgW = bmp.width.toFloat()
                        val imgH = bmp.height.toFloat()

                        // 2:3 裁切框，按较紧的一边占画布 85%
                        val cropW: Float
                        val cropH: Float
                        // Must stay identical to the branch in cropAndSave, or the saved region
                        // would differ from the drawn box.
                        if (canvasW / 2f > canvasH / 3f) {
                            cropH = 0.85f * canvasH
                            cropW = cropH * 2f / 3f
                        } else {
                            cropW = canvasW * 0.85f
                            cropH = 3f * cropW / 2f
                        }
                        // Centres the box in the canvas.
                        val cropLeft = (canvasW - cropW) / 2f
                        val cropTop = (canvasH - cropH) / 2f
                        val cropRight = cropLeft + cropW
                        val cropBottom = cropTop + cropH

                        val fillAlpha = 0.6f
                        val fillColor = Color.Black.copy(alpha = fillAlpha)
                        // The two side strips span only the box height, so the corner areas are
                        // darkened once and not twice.
                        drawRect(fillColor, topLeft = Offset(0f, 0f), size = Size(canvasW, cropTop))
                        drawRect(fillColor, topLeft = Offset(0f, cropBottom), size = Size(canvasW, canvasH - cropBottom))
                        drawRect(fillColor, topLeft = Offset(0f, cropTop), size = Size(cropLeft, cropH))
                        drawRect(fillColor, topLeft = Offset(cropRight, cropTop), size = Size(canvasW - cropRight, cropH))

                        // The image is drawn only inside the box; outside it, the dim overlay lies
                        // over the black background.
                        clipRect(cropLeft, cropTop, cropRight, cropBottom) {
                            val imgCenterX = cropLeft + cropW / 2f
                            val imgCenterY = cropTop + cropH / 2f
                            // Bitmap pixel (u, v) lands at box centre + offset + scale × (u −
                            // imgW/2, v − imgH/2). At scale 1 with no pan, the image sits at
                            // natural size with its centre on the box centre.
                            withTransform({
                                translate(imgCenterX + offsetX, imgCenterY + offsetY)
                                scale(scale, scale, pivot = Offset.Zero)
                                translate(-imgW / 2f, -imgH / 2f)
                            }) {
                                with(painter) { draw(size = Size(imgW, imgH)) }
                            }
                        }

                        // A 2-px border, with corner marks drawn over it below.
                        drawRect(Color.White, topLeft = Offset(cropLeft, cropTop), size = Size(cropW, cropH), style = Stroke(width = 2f))
                        // Each corner gets two 20-px lines that meet at the corner point.
                        val cornerLen = 20f
                        drawLine(Color.White, Offset(cropLeft, cropTop + cornerLen), Offset(cropLeft, cropTop), strokeWidth = 2f)
                        drawLine(Color.White, Offset(cropLeft, cropTop), Offset(cropLeft + cornerLen, cropTop), strokeWidth = 2f)
                        drawLine(Color.White, Offset(cropRight - cornerLen, cropTop), Offset(cropRight, cropTop), strokeWidth = 2f)
                        drawLine(Color.White, Offset(cropRight, cropTop), Offset(cropRight, cropTop + cornerLen), strokeWidth = 2f)
                        drawLine(Color.White, Offset(cropLeft, cropBottom - cornerLen), Offset(cropLeft, cropBottom), strokeWidth = 2f)
                        drawLine(Color.White, Offset(cropLeft, cropBottom), Offset(cropLeft + cornerLen, cropBottom), strokeWidth = 2f)
                        drawLine(Color.White, Offset(cropRight - cornerLen, cropBottom), Offset(cropRight, cropBottom), strokeWidth = 2f)
                        drawLine(Color.White, Offset(cropRight, cropBottom), Offset(cropRight, cropBottom - cornerLen), strokeWidth = 2f)
                    }
                }

                // Declared after the gesture Box, so the button sits on top of the canvas and
                // receives its own taps.
                Button(
                    onClick = {
                        cropAndSave(bmp)
                    },
                    modifier = Modifier.align(Alignment.BottomCenter).padding(24.dp).fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = cn.galrelin.app.ui.theme.lightPrimary)
                ) {
                    Text("完成裁切", fontSize = 16.sp)
                }
            }
        }
    }
}
