/*
 * Shows the support page in a web view with JavaScript on, plus two buttons: one sends a
 * suggestion to support and the other opens the topic list, both through ButtonClickListener with
 * this activity as owner.
 */
package com.belmerix.news.lib.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import app.resources.R
import app.resources.activity.BaseHelpActivity

class HelpAndSupportWebViewActivity : BaseHelpActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_and_support_webview)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val webView = findViewById<WebView>(R.id.web_view)
        val settings = webView.settings
        settings.javaScriptEnabled = true
        // Forced dark rendering applies only in night mode and only from API 29 (Android 10)
        // onward.
        if (isNightMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.setForceDark(WebSettings.FORCE_DARK_ON)
        }
        webView.loadUrl("https://help.example/support.html")
        findViewById<View>(R.id.make_suggestion_button).setOnClickListener(ButtonClickListener(0, this))
        findViewById<View>(R.id.get_support_button).setOnClickListener(ButtonClickListener(1, this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up in the toolbar acts as back and marks the item as handled.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
