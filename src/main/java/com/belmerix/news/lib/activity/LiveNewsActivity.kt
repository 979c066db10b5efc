package com.belmerix.news.lib.activity

import app.resources.ui.BaseActivity

/** Named only by the app graph's inject(LiveNewsActivity); no code of the app starts it yet. */
class LiveNewsActivity : BaseActivity()
