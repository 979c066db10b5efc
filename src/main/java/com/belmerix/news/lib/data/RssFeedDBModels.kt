package com.belmerix.news.lib.data

import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.model.RssFeed

/** Table `feed`: RssFeedDatabase_Impl holds its schema, the DAOs read and write it as RssFeed. */
typealias RssFeedDBModel = RssFeed

/** Table `feed_entry`, read and written as FeedEntry. */
typealias RssFeedEntryDBModel = FeedEntry
