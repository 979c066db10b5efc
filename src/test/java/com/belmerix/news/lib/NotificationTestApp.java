package com.belmerix.news.lib;

import android.app.Application;
import android.app.Service;

import com.belmerix.news.lib.data.RssFeedDatabase;
import com.belmerix.news.lib.service.FeedArticleNotificationReceiver;
import com.belmerix.news.lib.service.FeedArticleNotificationService;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.core.common.AppExecutors;
import app.resources.data.ArticleDaoImpl;
import app.resources.data.FeedDaoImpl;
import app.resources.service.ServiceInjector;
import app.resources.service.WorkerInjector;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * An application whose graph injects the notification service and receiver as AppComponent does (AppComponent
 * waits in pending/), from the test's feed database.
 */
public class NotificationTestApp extends Application implements GeneratedComponentManager<Object> {
    public static RssFeedDatabase db;

    @Override
    public Object generatedComponent() {
        return new Graph();
    }

    /** Sets the default time zone so that the local time is hour:30 now. */
    public static void setLocalHour(int hour) {
        long msOfDay = System.currentTimeMillis() % 86_400_000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3_600_000L + 1_800_000L - msOfDay), "test"));
    }

    static final class Graph implements GeneratedComponent, WorkerInjector, ServiceComponentManager.ServiceComponentBuilderEntryPoint {
        @Override
        public void inject(FeedArticleNotificationReceiver receiver) {
            receiver.appExecutors = new AppExecutors();
            receiver.feedEntryDao = new ArticleDaoImpl(db);
        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceComponentBuilder() {
                @Override
                public ServiceComponentBuilder service(Service service) {
                    return this;
                }

                @Override
                public ServiceComponent build() {
                    return new Services();
                }
            };
        }
    }

    static final class Services implements ServiceComponent, ServiceInjector, GeneratedComponent {
        @Override
        public void inject(FeedArticleNotificationService service) {
            service.rssFeedDao = new FeedDaoImpl(db);
            service.feedEntryDao = new ArticleDaoImpl(db);
        }
    }
}
