/*
 * A toolbar that inflates its own close button, icon, title and subtitle views and fills a
 * half-transparent accent band from its left edge to show progress. The title and subtitle setters
 * pass text both to Toolbar and to the inflated views, so either path keeps them in step.
 * setProgress turns a percentage into a pixel width that onDraw fills. A close click goes to
 * whatever listener is set at the moment of the click.
 */
package com.belmerix.news.lib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.belmerix.news.lib.R
import androidx.appcompat.widget.TooltipCompat
import androidx.core.graphics.ColorUtils
import app.util.AppUtils
import java.util.Locale
import kotlin.math.roundToInt

class BrowserBar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs, 0) {
    var closeListener: ((View) -> Unit)? = null
        /**
         * Set only through setOnCloseListener; while it is null the close button does nothing.
         */
        private set
    val iconView: ImageView
    private val titleView: TextView
    private val subtitleView: TextView

    // semi-transparent accent fill that shows the page load progress
    private val progressPaint : Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorUtils.setAlphaComponent(AppUtils.getAccentColor(context), 0x80)
        style = Paint.Style.FILL
    }
    private var progress: Int = 0

    init {
        // A ViewGroup skips onDraw by default, and without this call the progress fill would never
        // be drawn.
        setWillNotDraw(false)

        inflate(context, R.layout.view_browser_bar, this)


        findViewById<View>(R.id.bb_close).setOnClickListener { closeListener?.invoke(it) }

        iconView = findViewById(R.id.bb_icon)
        titleView = findViewById(R.id.bb_title)
        subtitleView = findViewById(R.id.bb_subtitle)
    }

    /**
     * Returns the stored pixel width, not the percent that was passed to setProgress.
     */
    fun getProgress(): Int = progress

    override fun onDraw(c: Canvas?) {
        super.onDraw(c)
        c?.drawRect(0f, 0f, progress.toFloat(), height.toFloat(), progressPaint)
    }

    fun setOnCloseListener(closeListener: ((View) -> Unit)?) {
        this.closeListener = closeListener
    }

    fun setProgress(progress: Int) {
        // The width is read at call time: on a 400 px bar, 25 becomes 100 px, while before layout
        // the width is 0 and any percent stores 0.
        val progressNew = (width * (progress / 100f)).roundToInt()
        // An unchanged width skips invalidate, so repeated equal updates cause no redraw.
        if (this.progress != progressNew) {
            this.progress = progressNew
            invalidate()
        }
    }

    fun setScheme(scheme: String?) {
        TooltipCompat.setTooltipText(iconView, scheme?.toUpperCase(Locale.ROOT))
    }

    override fun setSubtitle(resId: Int) {
        super.setSubtitle(resId)
        subtitleView.setText(resId)
    }

    override fun setSubtitle(subtitle: CharSequence?) {
        super.setSubtitle(subtitle)
        subtitleView.text = subtitle
    }

    override fun setTitle(resId: Int) {
        super.setTitle(resId)
        titleView.setText(resId)
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        titleView.text = title
    }
}
