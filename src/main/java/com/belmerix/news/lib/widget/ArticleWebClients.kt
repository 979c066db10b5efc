/*
 * Ties an article's WebView to the browser bar of its FeedArticleRecyclerView. The page client
 * sets the host and scheme when a load starts and the title when it ends. The chrome client
 * updates the progress and sets the title again whenever the page reports one. Every write is
 * skipped while browserBar is null.
 */
package com.belmerix.news.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/** Shows the page's host and scheme in the article's browser bar; links open in the same view. */
class ArticleWebViewClient(private val webView: WebView, private val articleView: FeedArticleRecyclerView, private val context: Context) :
    WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // A null URL is parsed as an empty URI, whose host and scheme are both null, so the bar
        // shows neither.
        val uri = Uri.parse(url.orEmpty())
        articleView.browserBar?.subtitle = uri.host
        articleView.browserBar?.setScheme(uri.scheme)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        articleView.browserBar?.title = view.title
    }
}

/** Shows the page's load progress and title in the article's browser bar. */
class ArticleWebChromeClient(private val articleView: FeedArticleRecyclerView, private val context: Context) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        articleView.browserBar?.setProgress(newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        articleView.browserBar?.title = title
    }
}

/** Keeps the touches that start in the web view for it, so its page scrolls rather than the list around it. */
object WebViewTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning false still lets the web view handle the event itself. The disallow request
        // lasts only until the current gesture ends.
        v.parent?.requestDisallowInterceptTouchEvent(true)
        return false
    }
}
