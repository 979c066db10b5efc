package com.belmerix.news.lib.view

import android.content.Context
import android.util.AttributeSet
import app.feed.menu.TimeAgoRunnable
import app.feed.menu.TimeAgoTask
import com.google.android.material.textview.MaterialTextView
import java.util.Date
import java.util.Timer
import java.util.concurrent.TimeUnit

class TimeAgoTextView : MaterialTextView {
    private var timer: Timer? = null
    var date: Date?=null
        private set

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view attached again restarts the timer that detach cancelled; a running one is kept.
        if (timer == null) date?.let { setDate(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A cancelled Timer cannot be rescheduled, which is why setDate always creates a fresh
        // one.
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    fun setDate(date: Date?) {
        this.date = date
        // The posted update shows the text at once, without waiting for the timer thread.
        post(TimeAgoRunnable(this))
        // only one timer keeps refreshing this view
        timer?.cancel()
        // The timer thread is not a daemon and keeps running until cancelled here or on detach.
        timer = Timer(false).apply {
            scheduleAtFixedRate(TimeAgoTask(this@TimeAgoTextView),
                    0, refreshIntervalMillis)
        }
    }

    companion object {
        // period of the timer that refreshes the shown relative date
        private val refreshIntervalMillis: Long = TimeUnit.SECONDS.toMillis(30L)

        /**
         * View.post queues the update on the UI thread, so this may be called from any thread.
         */
        fun postUpdate(view: TimeAgoTextView) {
            view.post(TimeAgoRunnable(view))
        }
    }
}
