/*
 * Shows a list of help topics under one header and opens a support contact for whichever topic is
 * tapped. The activity builds one HeaderItem and one TopicItem per topic and hands them to its
 * nested Adapter. The adapter maps each item kind to a view type, 0 for the header and 1 for a
 * topic, and to a matching view holder. Taps on topic rows go through the OnItemClickListener back
 * to contactSupport with the topic id.
 */
package com.belmerix.news.lib.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.common.adapter.BaseListAdapter
import com.belmerix.common.adapter.OnItemClickListener
import app.resources.R
import app.resources.activity.BaseHelpActivity
import app.util.AppUtils
import java.util.Collections

class HelpAndSupportTopicsActivity : BaseHelpActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_and_support_topics)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Topic ids and their display texts come from two string arrays of the same size,
        // paired up by position
        val headerItem = Adapter.HeaderItem(getString(R.string.help_and_support_header))
        val topicIds = resources.getStringArray(R.array.help_and_support_topic_ids)
        val topicTexts = resources.getStringArray(R.array.help_and_support_topic_texts)
        // zip stops at the shorter array, so an id or text with no partner is dropped rather than
        // causing an error.
        val topicItems =
            topicIds.zip(topicTexts) { id, text -> BaseHelpActivity.Topic(id, text) }
                .map { topic -> Adapter.TopicItem(topic) }.toTypedArray()

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL))
        recyclerView.adapter =
            Adapter(
                this,
                headerItem,
                topicItems,
                object : OnItemClickListener<Adapter.TopicItem> {
                    override fun onItemClick(view: View, item: Adapter.TopicItem, position: Int) {
                        // Only the topic id is passed on; the text serves just as the row label.
                        this@HelpAndSupportTopicsActivity.contactSupport(item.topic.id)
                    }
                })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts like back and consumes the event.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    class Adapter(context: Context, header: Adapter.HeaderItem, topics: Array<Adapter.TopicItem>, val listener: OnItemClickListener<Adapter.TopicItem>) :
        BaseListAdapter<Adapter.ListItem, Adapter.ItemViewHolder>(context, AppUtils.isDarkTheme(context), null) {
        /**
         * The list always starts with the header at position 0, followed by the topics in array
         * order; with no topics it holds the header alone.
         */
        init {
            val items = ArrayList<ListItem>(2)
            items.add(header)
            if (topics.isNotEmpty()) {
                items.ensureCapacity(items.size + topics.size)
                Collections.addAll(items, *topics)
            }
            // The items are copied into a new mutable list before assignment, then the adapter is
            // told that the whole data set changed.
            this.items = mutableListOf(*items.toTypedArray())
            notifyDataSetChanged()
        }

        /**
         * These view type codes must match those returned by getItemViewType; any other code
         * throws.
         */
        override fun onCreateItemViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
            val viewHolder: ItemViewHolder = when (viewType) {
                0 -> HeaderViewHolder(layoutInflater.inflate(R.layout.activity_help_and_support_topics_header_item, viewGroup, false))
                1 -> TopicViewHolder(layoutInflater.inflate(R.layout.activity_help_and_support_topics_topic_item, viewGroup, false))
                else -> throw IllegalArgumentException("unrecognized view type, $viewType")
            }
            return viewHolder
        }

        override fun onBindItemViewHolder(holder: ItemViewHolder, item: ListItem, position: Int) {
            when (holder) {
                is HeaderViewHolder -> {
                    val headerItem = item as HeaderItem
                    holder.titleView.text = headerItem.title
                }
                is TopicViewHolder -> {
                    val topicItem = item as TopicItem
                    holder.titleView.text = topicItem.topic.text
                    // The click listener is set again on every bind, so a recycled row reports the
                    // topic and position it shows now.
                    holder.itemView.setOnClickListener { v -> listener.onItemClick(v, topicItem, position) }
                }
            }
        }

        /**
         * The header maps to 0 and a topic to 1, the codes that onCreateItemViewHolder switches
         * on.
         */
        override fun getItemViewType(position: Int): Int {
            return when (getItem(position)) {
                is HeaderItem -> 0
                is TopicItem -> 1
                else -> super.getItemViewType(position)
            }
        }

        // classes for view types
        sealed class ListItem

        class HeaderItem(val title: String) : ListItem()

        class TopicItem(val topic: BaseHelpActivity.Topic) : ListItem()

        abstract class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        /**
         * Both holders look up the same text view id in their own layouts, so each row layout
         * needs a view with that id.
         */
        class HeaderViewHolder(itemView: View) : ItemViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.text)
        }

        class TopicViewHolder(itemView: View) : ItemViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.text)
        }
    }
}
