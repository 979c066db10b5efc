/*
 * Every change goes through update. One background call stores the changed source and then reads
 * all blocked sources. The main thread then puts that list into the adapter and shows or hides the
 * empty view. The same path handles the first block from the intent and each Unblock tap, which
 * sets blocked to false on the item before storing it. Subscriptions are collected in a
 * CompositeDisposable that is disposed in onDestroy.
 */
package com.belmerix.news.lib.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.adapter.BaseListAdapter
import app.resources.data.RssFeedDao
import app.resources.ui.BaseActivity
import app.util.AppUtils
import com.belmerix.news.lib.R
import com.belmerix.news.lib.model.NewsSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** Blocks the source of extra `source_to_block` (from the notification's Block action) and lists the blocked sources, each with Unblock. */
class BlockedSourcesActivity : BaseActivity() {

    /**
     * Assigned from outside; update reads it on the io thread.
     */
    lateinit var rssFeedDao: RssFeedDao
    private val disposables = CompositeDisposable()
    /**
     * Created in onCreate before the first update, because the subscriber of update writes into
     * it.
     */
    private lateinit var adapter: Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blocked_sources)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.blocked_sources_title)
        adapter = Adapter()
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // blocked once: a recreated screen keeps what the user unblocked since
        val toBlock = if (savedInstanceState == null) intent.getParcelableExtra<NewsSource>("source_to_block") else null
        // apply sets blocked on the unparcelled copy and returns that copy. A null extra stays
        // null, so update only reloads the list.
        update(toBlock?.apply { blocked = true })
    }

    /** Stores the changed source, if any, off the main thread, then shows the blocked ones. */
    fun update(changed: NewsSource?) {
        // The insert and the read share one callable, so the list always reflects the write. With
        // changed null, only the read runs.
        disposables.add(Single.fromCallable { changed?.let { rssFeedDao.insert(it) }; rssFeedDao.getBlocked() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ sources ->
                adapter.items = sources
                // The whole list is replaced, so the entire adapter is refreshed rather than
                // single rows.
                adapter.notifyDataSetChanged()
                // The empty view is visible only when no source is blocked.
                findViewById<View>(R.id.empty_view).visibility = if (sources.isEmpty()) View.VISIBLE else View.GONE
            }, { timber.log.Timber.e(it, "update: error storing blocked sources") }))
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy drops results still pending, so their callback cannot
        // touch the adapter or views of a destroyed screen.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's Up arrow behaves exactly like Back.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Declared inner so that a click handler can call this activity's update.
     */
    inner class Adapter : BaseListAdapter<NewsSource, ViewHolder>(this, AppUtils.isDarkTheme(this), null) {
        override fun onCreateItemViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int) =
            ViewHolder(layoutInflater.inflate(R.layout.activity_blocked_sources_item, viewGroup, false))

        override fun onBindItemViewHolder(holder: ViewHolder, item: NewsSource, position: Int) {
            holder.titleView.text = item.name
            // The item is changed in place and then stored. Its row disappears only when the
            // reload after the insert returns without it.
            holder.unblockButton.setOnClickListener { update(item.apply { blocked = false }) }
        }
    }

    /**
     * Looks up the row's views once per holder instead of on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title)
        val unblockButton: View = view.findViewById(R.id.unblock_button)
    }
}
