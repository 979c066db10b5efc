/*
 * In onCreate, the service component injects the service before JobIntentService's own setup runs
 * in super.onCreate. As a result, the fields are set before the first work item is handled.
 */
package com.belmerix.news.lib.base

import androidx.core.app.JobIntentService
import app.resources.service.ServiceInjector
import com.belmerix.news.lib.service.FeedArticleNotificationService
import dagger.hilt.android.internal.managers.ServiceComponentManager

/** A JobIntentService whose fields the graph's service component sets before any work is handled. */
abstract class BaseIntentService : JobIntentService() {

    override fun onCreate() {
        (ServiceComponentManager(this).generatedComponent() as ServiceInjector).inject(this as FeedArticleNotificationService)
        super.onCreate()
    }
}
