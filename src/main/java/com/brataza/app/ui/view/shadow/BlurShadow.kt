/*
 * Blurs a snapshot of an ImageView. The view is drawn into a bitmap at a quarter of the given
 * size, run through the RenderScript blur intrinsic, and returned. A single RenderScript context
 * lives in this object, so init must run before blur.
 */
package com.brataza.app.ui.view.shadow

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.widget.ImageView

object BlurShadow {
    private var renderScript: RenderScript? = null

    // 初始化并接收一个上下文对象
    fun init(context: Context) {
        renderScript = RenderScript.create(context)
    }

    /**
     * The output is copied back into the downscaled input, so the result is a quarter of each
     * side: 400 x 200 gives 100 x 50. Allocations and the script are destroyed on every call.
     * ScriptIntrinsicBlur takes radius values above 0 up to 25.
     */
    fun blur(view: ImageView, width: Int, height: Int, radius: Float): Bitmap? {
        val input = getBitmapForView(view, 0.25f, width, height)
        if (input != null) {
            val inAlloc = Allocation.createFromBitmap(renderScript, input)
            val outAlloc = Allocation.createTyped(renderScript, inAlloc.type)
            val theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            theIntrinsic.setRadius(radius)
            theIntrinsic.setInput(inAlloc)
            theIntrinsic.forEach(outAlloc)
            outAlloc.copyTo(input)
            inAlloc.destroy()
            outAlloc.destroy()
            theIntrinsic.destroy()
            return input
        }
        return null
    }

    /**
     * The matrix shrinks the drawing by the same factor as the bitmap, so the whole view fits. A w
     * or h below 4 truncates to 0, which Bitmap.createBitmap rejects.
     */
    private fun getBitmapForView(view: ImageView, downscaleFactor: Float, w: Int, h: Int): Bitmap? {
        val scaleX = (w * downscaleFactor).toInt()
        val scaleY = (h * downscaleFactor).toInt()
        val bitmap = Bitmap.createBitmap(scaleX, scaleY, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val matrix = Matrix()
        matrix.preScale(downscaleFactor, downscaleFactor)
        canvas.setMatrix(matrix)
        view.draw(canvas)
        return bitmap
    }
}
