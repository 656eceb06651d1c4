/*
 * Draws a pill-shaped splash progress bar: a full-width rounded track with a rounded fill on top,
 * each made of two circles joined by a rectangle. onMeasure copies the measured size into barWidth
 * and barHeight, which both onDraw and setCurProgress read. setCurProgress turns a percentage into
 * a fill length and redraws. That length is not recomputed on later measures, so progress set
 * before layout is scaled by the default dp size.
 */
package com.branevan.qsbz.shelf.splash.elment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ConvertUtils
import com.branevan.qsbz.shelf.R

class SplashProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    /*视图宽度*/
    private var barWidth = ConvertUtils.dp2px(218f)

    /*视图高度*/
    private var barHeight: Int = ConvertUtils.dp2px(10f)

    /*背景色*/
    private var trackPaint = Paint()

    /*进度颜色*/
    private var progressPaint = Paint()

    /*当前进度宽度*/
    private var progressWidth: Float = 0f

    /**
     * Colors are read from resources once, at construction.
     */
    init {
        trackPaint.color = ContextCompat.getColor(context, R.color.splash_track)
        progressPaint.color = ContextCompat.getColor(context, R.color.splash_progress)
    }

    /*绘制圆角背景条和进度条*/
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawCircle(
            barHeight / 2f,
            barHeight / 2f,
            barHeight / 2f,
            trackPaint
        )
        // The rectangle spans between the two cap centres, so the circles round off both ends.
        canvas?.drawRect(
            barHeight / 2f,
            0f,
            barWidth.toFloat() - barHeight / 2,
            barHeight.toFloat(),
            trackPaint
        )
        canvas?.drawCircle(
            barWidth - barHeight / 2f,
            barHeight / 2f,
            barHeight / 2f,
            trackPaint
        )

        // The fill reuses the track geometry; at zero progress its two caps overlap into one
        // circle.
        canvas?.drawCircle(
            barHeight / 2f,
            barHeight / 2f,
            barHeight / 2f,
            progressPaint
        )
        canvas?.drawRect(
            barHeight / 2f,
            0f,
            barHeight / 2f + progressWidth,
            barHeight.toFloat(),
            progressPaint
        )
        canvas?.drawCircle(
            barHeight / 2f + progressWidth,
            barHeight / 2f,
            barHeight / 2f,
            progressPaint
        )

    }

    /**
     * 重新测量宽高
     * @param widthMeasureSpec 宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The spec sizes are taken whatever the mode, so wrap_content gets the parent's full
        // available size.
        barWidth = MeasureSpec.getSize(widthMeasureSpec)
        barHeight = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(barWidth, barHeight)
    }

    /*设置进度*/
    fun setCurProgress(progress: Float) {
        // The fill length runs between the cap centres, e.g. width 218, height 10, progress 50
        // gives 208 × 0.5 = 104; progress is not clamped to 0..100.
        progressWidth = (barWidth - barHeight) * (progress / 100f)
        invalidate()
    }
}
