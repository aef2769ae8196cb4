// Stand-in for the CircleProgressView library, which no registry serves: a ring filled to its progress (0-100).
package com.white.progressview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * This stub reads none of the view's own XML attributes, so the ring width and colors keep these
 * fixed defaults unless set in code.
 */
class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 24f }
    private var progress = 0
    private var reachBarColor = Color.BLUE

    fun getProgress() = progress

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    fun getReachBarColor() = reachBarColor

    fun setReachBarColor(color: Int) {
        reachBarColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth / 2
        val ring = RectF(inset, inset, width - inset, height - inset)
        paint.color = Color.LTGRAY
        canvas.drawArc(ring, 0f, 360f, false, paint)
        paint.color = reachBarColor
        canvas.drawArc(ring, -90f, progress * 3.6f, false, paint)
    }
}
