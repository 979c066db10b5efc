package com.belmerix.news.lib

import android.app.Activity
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.hilt.lifecycle.HiltViewModelFactory
import androidx.hilt.lifecycle.ViewModelAssistedFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.resources.data.ArticleDao
import app.resources.data.RssFeedDao
import app.resources.reader.ReaderModeService
import com.belmerix.news.lib.activity.BlockedSourcesActivity
import com.belmerix.news.lib.activity.FeedArticleViewModel
import com.belmerix.news.lib.activity.NewsPushActivity
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Provider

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

        var articleDao: ArticleDao? = null

        /** As AppComponent's: FeedArticleViewModel from its assisted factory, the others from the saved-state factory. */
        override fun getActivityViewModelFactory() = setOf<ViewModelProvider.Factory>(HiltViewModelFactory(activity, null,
            SavedStateViewModelFactory(activity.application, activity), mapOf(FeedArticleViewModel::class.java.name to
                Provider<ViewModelAssistedFactory<out ViewModel>> {
                    app.resources.activity.FeedArticleViewModel(Provider { activity }, Provider { ReaderModeService() }, Provider { articleDao!! })
                })))

        fun inject(activity: BlockedSourcesActivity) {
            activity.rssFeedDao = rssFeedDao!!
        }

        var articleDao: ArticleDao? = null

        fun inject(activity: NewsPushActivity) {
            activity.articleDao = articleDao!!
        }
    }
}
