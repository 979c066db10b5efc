package com.belmerix.news.lib

import android.app.Activity
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.resources.data.ArticleDao
import app.resources.data.RssFeedDao
import com.belmerix.news.lib.activity.BlockedSourcesActivity
import com.belmerix.news.lib.activity.NewsPushActivity
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The application of screen tests while the app's graph (AppComponent) waits in pending/: it hands
 * BaseActivity an activity component whose inject(...) sets the fields AppComponent sets, from [Graph].
 */
class ScreenTestApp : Application(), GeneratedComponentManager<Any>,
    HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint, ActivityRetainedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint {

    override fun generatedComponent(): Any = this

    override fun retainedComponentBuilder() = ActivityRetainedComponentBuilder { this }

    override fun activityComponentBuilder() = object : ActivityComponentBuilder {
        override fun activity(activity: Activity) = apply { Graph.activity = activity as ComponentActivity }
        override fun build(): ActivityComponent = Graph
    }

    object Graph : ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint {
        var rssFeedDao: RssFeedDao? = null
        lateinit var activity: ComponentActivity

        override fun getActivityViewModelFactory() = setOf<ViewModelProvider.Factory>(SavedStateViewModelFactory(activity.application, activity))

        fun inject(activity: BlockedSourcesActivity) {
            activity.rssFeedDao = rssFeedDao!!
        }

        var articleDao: ArticleDao? = null

        fun inject(activity: NewsPushActivity) {
            activity.articleDao = articleDao!!
        }
    }
}
