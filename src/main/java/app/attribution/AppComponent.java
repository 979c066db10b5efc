/*
 * Builds and hands out the application's object graph. One AppComponent holds the modules, caches
 * the Analytics object and opens the feed database once, while nested builders create
 * retained-activity, activity, fragment and service components on request. Every nested level
 * reaches back through AppComponent.this, so the database and its DAOs are shared by all levels,
 * whereas workers, view models and repositories are built anew on each request. Lazily created
 * Provider and ActivityProvider objects pick what to build by an integer id, and string-keyed maps
 * of those providers feed the worker factory and the view-model factories. DataModule, RoomModule
 * and GamesModule are only checked for null; the building steps themselves are written out here.
 */
package app.attribution;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import com.belmerix.launcher3.games.GameStartActivity;
import com.belmerix.launcher3.games.GamesCategoryActivity;
import com.belmerix.launcher3.games.GamesDatabase;
import com.belmerix.launcher3.games.GamesDatabase_Impl;
import com.belmerix.launcher3.games.GamesListActivity;
import com.belmerix.news.NewsApplication;
import com.belmerix.news.activity.SplashActivity;
import com.belmerix.news.lib.activity.BlockedSourcesActivity;
import com.belmerix.news.lib.activity.CustomContentActivity;
import com.belmerix.news.lib.activity.CustomContentSettingsActivity;
import com.belmerix.news.lib.activity.FeedArticleActivity;
import com.belmerix.news.lib.activity.LiveNewsActivity;
import com.belmerix.news.lib.activity.NewsPushActivity;
import com.belmerix.news.lib.activity.ReaderModeActivity;
import com.belmerix.news.lib.activity.SearchRssFeedActivity;
import com.belmerix.news.lib.activity.ShareArticleDialogActivity;
import com.belmerix.news.lib.activity.SingleRssFeedActivity;
import com.belmerix.news.lib.activity.WeatherDetailsActivity;
import com.belmerix.news.lib.data.RssFeedDatabase;
import com.belmerix.news.lib.data.RssFeedDatabase_Impl;
import com.belmerix.news.lib.service.FeedArticleNotificationReceiver;
import com.belmerix.news.lib.service.FeedArticleNotificationService;

import app.analytics.Analytics;
import app.core.common.AppExecutors;
import app.launcher.di.DataModule;
import app.launcher.games.GameDao;
import app.launcher.games.GameDaoImpl;
import app.launcher.games.GamesModule;
import app.launcher.games.GamesRepository;
import com.belmerix.launcher3.games.GamesViewModel;
import app.launcher.prefs.PreferenceStore;
import app.resources.activity.CustomContentViewModel;
import app.resources.activity.FeedArticleViewModel;
import app.resources.data.ArticleDao;
import app.resources.data.ArticleDaoImpl;
import app.resources.data.FeedDao;
import app.resources.data.FeedDaoImpl;
import app.resources.data.FeedDatabaseCallback;
import app.resources.data.FeedRepository;
import app.resources.data.RssFeedDao;
import app.resources.data.RssFeedDaoImpl;
import app.resources.di.RoomModule;
import app.resources.feed.FeedContainerViewModel;
import app.resources.reader.ReaderModeService;
import app.resources.service.FeedSyncWorker;
import app.resources.service.FeedsSyncWorker;
import app.resources.worker.CurrentConditionsWorker;
import app.resources.worker.TrendingTopicsWorker;

import java.util.Map;
import java.util.Set;

import androidx.hilt.lifecycle.HiltViewModelFactory;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

public final class AppComponent extends ApplicationComponentBase {
    /**
     * Each provider field starts null and is filled on first need with a Provider of a fixed id;
     * with two threads racing, both may build one and the last write stays, but a Provider holds
     * only its id and its enclosing component, so either behaves the same.
     */
    public volatile javax.inject.Provider<CurrentConditionsWorker> currentConditionsWorkerProvider;
    public volatile javax.inject.Provider<PreferenceStore> preferenceStoreProvider;
    public volatile javax.inject.Provider<FeedDao> feedDaoProvider;
    public volatile javax.inject.Provider<ArticleDao> articleDaoProvider;
    public volatile javax.inject.Provider<FeedSyncWorker> feedSyncWorkerProvider;
    public volatile javax.inject.Provider<FeedsSyncWorker> feedsSyncWorkerProvider;
    public volatile javax.inject.Provider<TrendingTopicsWorker> trendingTopicsWorkerProvider;
    public volatile javax.inject.Provider<Context> contextProvider;
    public volatile javax.inject.Provider<RssFeedDao> rssFeedDaoProvider;
    /**
     * Starts as a MemoizedSentinel. analytics() treats that instance as "not built yet", locks on
     * it, and then replaces it with the Analytics object.
     */
    public volatile Object analytics = new MemoizedSentinel();
    /**
     * A null DataModule, RoomModule or GamesModule makes `throw null` raise NullPointerException
     * the first time a binding that checks it is built, not at construction.
     */
    public final ApplicationContextModule applicationContextModule;
    public final DataModule dataModule;
    public final RoomModule roomModule;
    public final GamesModule gamesModule;

    public AppComponent(ApplicationContextModule applicationContextModule, DataModule dataModule, GamesModule gamesModule,
            RoomModule roomModule) {
        this.applicationContextModule = applicationContextModule;
        this.dataModule = dataModule;
        this.roomModule = roomModule;
        this.gamesModule = gamesModule;
    }

    /**
     * Static so that nested components and Provider id 8 can call it with AppComponent.this; it
     * returns the RssFeedDao cached on the shared database object, creating it once.
     */
    public static RssFeedDao rssFeedDao(AppComponent component) {
        RoomModule module = component.roomModule;
        RssFeedDatabase database = component.rssFeedDatabase();
        if (module == null) {
            throw null;
        }
        Intrinsics.checkNotNullParameter(database, "rssFeedDatabase");
        // The cast relies on Room having built the database as its RssFeedDatabase_Impl subclass,
        // which is what rssFeedDatabase() returns.
        RssFeedDatabase_Impl impl = (RssFeedDatabase_Impl) database;
        RssFeedDao rssFeedDao;
        // Double-checked: the unlocked read serves every call after the first, and the re-check
        // under the impl lock keeps two threads from each creating a DAO; articleDao() and
        // feedDao() lock the same impl object for their own fields.
        if (impl._rssFeedDao != null) {
            rssFeedDao = impl._rssFeedDao;
        } else {
            synchronized (impl) {
                if (impl._rssFeedDao == null) {
                    impl._rssFeedDao = new RssFeedDaoImpl(impl);
                }
                rssFeedDao = impl._rssFeedDao;
            }
        }
        Preconditions.checkNotNull(rssFeedDao, "Cannot return null from a non-@Nullable @Provides method");
        return rssFeedDao;
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        // A fresh builder per call; the ServiceComponent it builds keeps no reference to the
        // service it is given.
        return new ServiceBuilder();
    }

    @Override
    public void inject(NewsApplication application) {
        // Both DAOs come from the one shared feed database, so the application and every later
        // component see the same DAO objects.
        application.feedDao = feedDao();
        application.articleDao = articleDao();
        // The feed screens reach the repository through FeedRepository.getInstance(), so there is one
        // from the start (without Analytics, whose initializer runs later).
        new FeedRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
                null, articleDao(), feedDao());
    }

    @Override
    public void inject(FeedArticleNotificationReceiver receiver) {
        // A new AppExecutors is made for every receiver injection, whereas the article DAO is the
        // shared one.
        receiver.appExecutors = new AppExecutors();
        receiver.feedEntryDao = articleDao();
    }

    /**
     * Builds a new worker factory on every call but reuses the four provider fields, created here
     * on first use with ids 0, 1, 5 and 6.
     */
    @Override
    public HiltWorkerFactory getConfiguration() {
        javax.inject.Provider currentConditionsWorkerProvider = this.currentConditionsWorkerProvider;
        if (currentConditionsWorkerProvider == null) {
            currentConditionsWorkerProvider = new Provider<>(0);
            this.currentConditionsWorkerProvider = currentConditionsWorkerProvider;
        }
        javax.inject.Provider feedSyncWorkerProvider = this.feedSyncWorkerProvider;
        if (feedSyncWorkerProvider == null) {
            feedSyncWorkerProvider = new Provider<>(1);
            this.feedSyncWorkerProvider = feedSyncWorkerProvider;
        }
        javax.inject.Provider feedsSyncWorkerProvider = this.feedsSyncWorkerProvider;
        if (feedsSyncWorkerProvider == null) {
            feedsSyncWorkerProvider = new Provider<>(5);
            this.feedsSyncWorkerProvider = feedsSyncWorkerProvider;
        }
        javax.inject.Provider trendingTopicsWorkerProvider = this.trendingTopicsWorkerProvider;
        if (trendingTopicsWorkerProvider == null) {
            trendingTopicsWorkerProvider = new Provider<>(6);
            this.trendingTopicsWorkerProvider = trendingTopicsWorkerProvider;
        }
        // The keys are matched against the worker class name the factory is asked for; a class
        // name that is not among these four keys is not served by any of these providers.
        ImmutableMap factories = ImmutableMap.of("com.belmerix.news.lib.worker.CurrentConditionsWorker",
                currentConditionsWorkerProvider,
                "com.belmerix.news.lib.service.FeedSyncWorker", feedSyncWorkerProvider,
                "com.belmerix.news.lib.service.FeedsSyncWorker", feedsSyncWorkerProvider,
                "com.belmerix.news.lib.worker.TrendingTopicsWorker", trendingTopicsWorkerProvider);
        HiltWorkerFactory workerFactory = new HiltWorkerFactory(factories);
        Preconditions.checkNotNull(workerFactory, "Cannot return null from a non-@Nullable @Provides method");
        return workerFactory;
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // A fresh builder per call; each retained component it builds is a new
        // ActivitySubcomponent with no state of its own.
        return new ComponentBuilder();
    }

    /**
     * Lazy singleton with double-checked locking: the lock is the sentinel object itself, so only
     * callers that arrive before the first build finishes contend, and once the field holds
     * Analytics every read skips the lock.
     */
    public final Analytics analytics() {
        Object analytics = this.analytics;
        if (analytics instanceof MemoizedSentinel) {
            synchronized (analytics) {
                Object result = this.analytics;
                if (result instanceof MemoizedSentinel) {
                    // Only the presence of dataModule is checked; the instance itself comes from
                    // Analytics.getInstance with the application context.
                    if (dataModule == null) {
                        throw null;
                    }
                    result = Analytics.getInstance(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
                    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
                    // Throws if a call made during construction, on this same thread since the
                    // lock is reentrant, already stored a different object, which would mean a
                    // dependency cycle led back into analytics().
                    DoubleCheck.reentrantCheck(this.analytics, result);
                    this.analytics = result;
                }
                analytics = result;
            }
        }
        return (Analytics) analytics;
    }

    /**
     * Same pattern as rssFeedDao(AppComponent): fetch the shared database, then return or create
     * the ArticleDao cached in its _articleDao field under the impl lock. The database is opened
     * before the module check, so even a failing call may leave it open.
     */
    public final ArticleDao articleDao() {
        RoomModule module = roomModule;
        RssFeedDatabase database = rssFeedDatabase();
        if (module == null) {
            throw null;
        }
        Intrinsics.checkNotNullParameter(database, "rssFeedDatabase");
        RssFeedDatabase_Impl impl = (RssFeedDatabase_Impl) database;
        ArticleDao articleDao;
        if (impl._articleDao != null) {
            articleDao = impl._articleDao;
        } else {
            synchronized (impl) {
                if (impl._articleDao == null) {
                    impl._articleDao = new ArticleDaoImpl(impl);
                }
                articleDao = impl._articleDao;
            }
        }
        Preconditions.checkNotNull(articleDao, "Cannot return null from a non-@Nullable @Provides method");
        return articleDao;
    }

    /**
     * Wraps Provider id 4, whose get() calls articleDao() each time, so every consumer of this
     * provider still receives the one cached DAO.
     */
    public final javax.inject.Provider<ArticleDao> articleDaoProvider() {
        javax.inject.Provider articleDaoProvider = this.articleDaoProvider;
        if (articleDaoProvider == null) {
            articleDaoProvider = new Provider<>(4);
            this.articleDaoProvider = articleDaoProvider;
        }
        return articleDaoProvider;
    }

    /**
     * Same pattern as articleDao(), using the _feedDao field of the same database object.
     */
    public final FeedDao feedDao() {
        RoomModule module = roomModule;
        RssFeedDatabase database = rssFeedDatabase();
        if (module == null) {
            throw null;
        }
        Intrinsics.checkNotNullParameter(database, "rssFeedDatabase");
        RssFeedDatabase_Impl impl = (RssFeedDatabase_Impl) database;
        FeedDao feedDao;
        if (impl._feedDao != null) {
            feedDao = impl._feedDao;
        } else {
            synchronized (impl) {
                if (impl._feedDao == null) {
                    impl._feedDao = new FeedDaoImpl(impl);
                }
                feedDao = impl._feedDao;
            }
        }
        Preconditions.checkNotNull(feedDao, "Cannot return null from a non-@Nullable @Provides method");
        return feedDao;
    }

    /**
     * Wraps Provider id 3; its get() goes back to feedDao(), so workers and view models holding
     * this provider share one FeedDao.
     */
    public final javax.inject.Provider<FeedDao> feedDaoProvider() {
        javax.inject.Provider feedDaoProvider = this.feedDaoProvider;
        if (feedDaoProvider == null) {
            feedDaoProvider = new Provider<>(3);
            this.feedDaoProvider = feedDaoProvider;
        }
        return feedDaoProvider;
    }

    /**
     * Opens the feed database once per process and keeps it in RssFeedDatabase.instance; the lock
     * is the Companion object, so only one thread runs the check-build-store sequence while others
     * wait and then read the stored instance.
     */
    public final RssFeedDatabase rssFeedDatabase() {
        RoomModule module = roomModule;
        // The context is fetched before the module null check, so it is requested even when the
        // call then throws.
        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
        if (module == null) {
            throw null;
        }
        Intrinsics.checkNotNullParameter(context, "context");
        RssFeedDatabase.Companion companion = RssFeedDatabase.Companion;
        RssFeedDatabase instance = RssFeedDatabase.instance;
        if (instance == null) {
            synchronized (companion) {
                instance = RssFeedDatabase.instance;
                if (instance == null) {
                    // Builds on the application context, so the database never keeps an activity
                    // or service alive, whatever context the module supplied; the file is named
                    // feed.db.
                    RoomDatabase.Builder<RssFeedDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), RssFeedDatabase.class, "feed.db");
                    // Room looks for a path through these five migrations from the stored schema
                    // version to the current one; when none exists, fallbackToDestructiveMigration
                    // below lets Room drop and recreate the tables, losing stored feeds and
                    // articles.
                    builder.addMigrations(RssFeedDatabase.firstMigration, RssFeedDatabase.secondMigration,
                            RssFeedDatabase.thirdMigration, RssFeedDatabase.fourthMigration,
                            RssFeedDatabase.fifthMigration);
                    // Registered before build(), so Room calls it when it creates or opens the
                    // database; it receives the context as given, not the application context.
                    FeedDatabaseCallback callback = new FeedDatabaseCallback(context);
                    builder.addCallback(callback);
                    builder.fallbackToDestructiveMigration();
                    RoomDatabase database = builder.build();
                    Intrinsics.checkNotNullExpressionValue(database, "Room.databaseBuilder(con\u2026\n                .build()");
                    // Writing the static and the local together means later callers take the
                    // unlocked fast path at the top.
                    instance = RssFeedDatabase.instance = (RssFeedDatabase) database;
                }
            }
        }
        Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
        return instance;
    }

    /** Creates the application-wide bindings on demand, selected by id. */
    public final class Provider<T> implements javax.inject.Provider<T> {
        /**
         * Ids: 0 CurrentConditionsWorker, 1 FeedSyncWorker, 2 PreferenceStore, 3 FeedDao, 4
         * ArticleDao, 5 FeedsSyncWorker, 6 TrendingTopicsWorker, 7 application Context, 8
         * RssFeedDao; any other id throws AssertionError from get().
         */
        public final int id;

        public Provider(int id) {
            this.id = id;
        }

        @Override
        public T get() {
            // Each get() runs its case again: worker cases build a new worker on every call, while
            // the DAO cases return the cached DAOs.
            switch (id) {
                case 0:
                    return (T) new CurrentConditionsWorker();
                case 1:
                    {
                        AppComponent component = AppComponent.this;
                        javax.inject.Provider preferenceStoreProvider = component.preferenceStoreProvider;
                        // The PreferenceStore provider (id 2) is shared by both sync workers and
                        // is created lazily here or in case 5, whichever runs first.
                        if (preferenceStoreProvider == null) {
                            preferenceStoreProvider = component.new Provider<>(2);
                            component.preferenceStoreProvider = preferenceStoreProvider;
                        }
                        javax.inject.Provider<FeedDao> feedDaoProvider = component.feedDaoProvider();
                        javax.inject.Provider<ArticleDao> articleDaoProvider = component.articleDaoProvider();
                        // The worker receives providers, not instances, so preferences and DAOs
                        // are resolved only when the worker calls get() on them.
                        return (T) new FeedSyncWorker(preferenceStoreProvider, feedDaoProvider, articleDaoProvider);
                    }
                case 2:
                    {
                        AppComponent component = AppComponent.this;
                        DataModule module = component.dataModule;
                        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule);
                        if (module == null) {
                            throw null;
                        }
                        Intrinsics.checkNotNullParameter(context, "context");
                        // Any caching of the store is left to PreferenceStore.getInstance; this
                        // case adds none.
                        PreferenceStore store = PreferenceStore.getInstance(context);
                        Preconditions.checkNotNull(store, "Cannot return null from a non-@Nullable @Provides method");
                        return (T) store;
                    }
                case 3:
                    return (T) AppComponent.this.feedDao();
                case 4:
                    return (T) AppComponent.this.articleDao();
                case 5:
                    {
                        AppComponent component = AppComponent.this;
                        javax.inject.Provider preferenceStoreProvider = component.preferenceStoreProvider;
                        if (preferenceStoreProvider == null) {
                            preferenceStoreProvider = component.new Provider<>(2);
                            component.preferenceStoreProvider = preferenceStoreProvider;
                        }
                        javax.inject.Provider<FeedDao> feedDaoProvider = component.feedDaoProvider();
                        javax.inject.Provider<ArticleDao> articleDaoProvider = component.articleDaoProvider();
                        return (T) new FeedsSyncWorker(preferenceStoreProvider, feedDaoProvider, articleDaoProvider);
                    }
                case 6:
                    {
                        AppComponent component = AppComponent.this;
                        javax.inject.Provider<FeedDao> feedDaoProvider = component.feedDaoProvider();
                        javax.inject.Provider<ArticleDao> articleDaoProvider = component.articleDaoProvider();
                        return (T) new TrendingTopicsWorker(feedDaoProvider, articleDaoProvider);
                    }
                case 7:
                    // The application context from the context module, handed to view models
                    // through the contextProvider field.
                    return (T) ApplicationContextModule_ProvideContextFactory.provideContext(AppComponent.this.applicationContextModule);
                case 8:
                    return (T) AppComponent.rssFeedDao(AppComponent.this);
                default:
                    throw new AssertionError(id);
            }
        }
    }

    /**
     * Service-level component with no state; injection takes both DAOs from the shared feed
     * database through AppComponent.
     */
    public final class ServiceComponent extends ServiceComponentBase {
        public ServiceComponent(Service service) {}

        @Override
        public void inject(FeedArticleNotificationService service) {
            service.rssFeedDao = AppComponent.this.feedDao();
            service.feedEntryDao = AppComponent.this.articleDao();
        }
    }

    public final class ServiceBuilder implements ServiceComponentBuilder {
        public Service service;

        public ServiceBuilder() {}

        @Override
        public ServiceBuilder service(Service service) {
            this.service = service;
            return this;
        }

        @Override
        public ServiceComponent build() {
            return new ServiceComponent(service);
        }
    }

    /**
     * Retained-activity component with no fields: DAO lookups go straight to AppComponent, and
     * each activityComponentBuilder() call yields a builder for a new ActivityComponent.
     */
    public final class ActivitySubcomponent extends ActivitySubcomponentBase {
        public ActivitySubcomponent() {}

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityBuilder();
        }

        @Override
        public RssFeedDao rssFeedDao() {
            return AppComponent.rssFeedDao(AppComponent.this);
        }

        @Override
        public FeedDao feedDao() {
            return AppComponent.this.feedDao();
        }

        /**
         * Per-activity component: it holds the activity and lazily created ActivityProvider
         * fields, so view-model providers are reused for requests from the same activity but never
         * shared between activities.
         */
        public final class ActivityComponent extends ActivityComponentBase {
            public volatile javax.inject.Provider<CustomContentViewModel> customContentViewModelProvider;
            public volatile javax.inject.Provider<ReaderModeService> readerModeServiceProvider;
            public volatile javax.inject.Provider<FeedArticleViewModel> feedArticleViewModelProvider;
            public volatile javax.inject.Provider<FeedRepository> feedRepositoryProvider;
            public volatile javax.inject.Provider<FeedContainerViewModel> feedContainerViewModelProvider;
            public volatile javax.inject.Provider<GamesRepository> gamesRepositoryProvider;
            public volatile javax.inject.Provider<GamesViewModel> gamesViewModelProvider;
            public final Activity activity;

            public ActivityComponent(Activity activity) {
                this.activity = activity;
            }

            @Override
            public void inject(GameStartActivity activity) {
                // Each injection gets a new GamesRepository; only its GameDao and Analytics are
                // shared.
                activity.gamesRepository = gamesRepository();
            }

            /**
             * Returns a one-element set holding a HiltViewModelFactory: view models whose class
             * name is a key in viewModelFactories() are built by their providers, all others fall
             * back to the SavedStateViewModelFactory, and the intent extras serve as default
             * arguments for the saved state.
             */
            @Override
            public Set<ViewModelProvider.Factory> getActivityViewModelFactory() {
                Activity activity = this.activity;
                Application application =
                        ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponent.this.applicationContextModule);
                Preconditions.checkNotNull(application, "Cannot return null from a non-@Nullable @Provides method");
                Map map = viewModelFactories();
                // Throws ClassCastException unless the activity extends ComponentActivity; a null
                // activity from the builder passes the cast but then throws NullPointerException
                // at getIntent().
                ComponentActivity componentActivity = (ComponentActivity) activity;
                Bundle extras;
                // An activity with no intent gets null extras instead of failing.
                if (activity.getIntent() != null) {
                    extras = activity.getIntent().getExtras();
                } else {
                    extras = null;
                }
                SavedStateViewModelFactory defaultFactory = new SavedStateViewModelFactory(application, componentActivity, extras);
                HiltViewModelFactory factory = new HiltViewModelFactory(componentActivity, extras, defaultFactory, map);
                Preconditions.checkNotNull(factory, "Cannot return null from a non-@Nullable @Provides method");
                return ImmutableSet.of(factory);
            }

            @Override
            public RssFeedDao rssFeedDao() {
                return AppComponent.rssFeedDao(AppComponent.this);
            }

            @Override
            public void inject(GamesCategoryActivity activity) {
                activity.gamesRepository = gamesRepository();
            }

            @Override
            public void inject(NewsPushActivity activity) {
                activity.articleDao = AppComponent.this.articleDao();
            }

            @Override
            public void inject(GamesListActivity activity) {
                activity.gamesRepository = gamesRepository();
            }

            @Override
            public FeedDao feedDao() {
                return AppComponent.this.feedDao();
            }

            @Override
            public void inject(BlockedSourcesActivity activity) {
                activity.rssFeedDao = AppComponent.rssFeedDao(AppComponent.this);
            }

            @Override
            public FragmentComponentBuilder fragmentComponentBuilder() {
                // A new builder per call; every FragmentComponent it builds reads providers from
                // this same ActivityComponent.
                return new FragmentBuilder();
            }

            /**
             * Assembles a new GamesRepository on every call from the cached Analytics and the
             * GameDao of the games database, which is opened once per process under the
             * GamesDatabase.Companion lock, the same way rssFeedDatabase() opens the feed
             * database.
             */
            public final GamesRepository gamesRepository() {
                // analytics() runs first, so Analytics is built even when the gamesModule check
                // below throws.
                Analytics analytics = AppComponent.this.analytics();
                AppComponent component = AppComponent.this;
                GamesModule module = component.gamesModule;
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule);
                if (module == null) {
                    throw null;
                }
                Intrinsics.checkNotNullParameter(context, "context");
                GamesDatabase.Companion companion = GamesDatabase.Companion;
                GamesDatabase instance = GamesDatabase.instance;
                if (instance == null) {
                    synchronized (companion) {
                        instance = GamesDatabase.instance;
                        if (instance == null) {
                            RoomDatabase.Builder<GamesDatabase> builder =
                                    Room.databaseBuilder(context.getApplicationContext(), GamesDatabase.class, "games.db");
                            // With only one migration registered, any other version gap falls
                            // through to the destructive fallback, which recreates games.db empty.
                            builder.addMigrations(GamesDatabase.firstMigration);
                            builder.fallbackToDestructiveMigration();
                            RoomDatabase database = builder.build();
                            Intrinsics.checkNotNullExpressionValue(database, "Room.databaseBuilder(con\u2026                 .build()");
                            instance = GamesDatabase.instance = (GamesDatabase) database;
                        }
                    }
                }
                Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
                Intrinsics.checkNotNullParameter(instance, "gamesDatabase");
                // The GameDao is cached on the database object under its own lock, so repositories
                // from successive calls share one DAO.
                GamesDatabase_Impl impl = (GamesDatabase_Impl) instance;
                GameDao gameDao;
                if (impl._gameDao != null) {
                    gameDao = impl._gameDao;
                } else {
                    synchronized (impl) {
                        if (impl._gameDao == null) {
                            impl._gameDao = new GameDaoImpl(impl);
                        }
                        gameDao = impl._gameDao;
                    }
                }
                Preconditions.checkNotNull(gameDao, "Cannot return null from a non-@Nullable @Provides method");
                return new GamesRepository(analytics, gameDao);
            }

            /**
             * Maps view-model class names to ActivityProvider instances for ids 0, 1, 3 and 5; ids
             * 2, 4 and 6 are only dependencies and get no key. The provider fields are reused, so
             * repeated calls return maps over the same providers, though each call builds a new
             * map.
             */
            public final Map<String, javax.inject.Provider<ViewModelAssistedFactory<? extends ViewModel>>> viewModelFactories() {
                javax.inject.Provider customContentViewModelProvider = this.customContentViewModelProvider;
                if (customContentViewModelProvider == null) {
                    customContentViewModelProvider = new ActivityProvider<>(0);
                    this.customContentViewModelProvider = customContentViewModelProvider;
                }
                javax.inject.Provider feedArticleViewModelProvider = this.feedArticleViewModelProvider;
                if (feedArticleViewModelProvider == null) {
                    feedArticleViewModelProvider = new ActivityProvider<>(1);
                    this.feedArticleViewModelProvider = feedArticleViewModelProvider;
                }
                javax.inject.Provider feedContainerViewModelProvider = this.feedContainerViewModelProvider;
                if (feedContainerViewModelProvider == null) {
                    feedContainerViewModelProvider = new ActivityProvider<>(3);
                    this.feedContainerViewModelProvider = feedContainerViewModelProvider;
                }
                javax.inject.Provider gamesViewModelProvider = this.gamesViewModelProvider;
                if (gamesViewModelProvider == null) {
                    gamesViewModelProvider = new ActivityProvider<>(5);
                    this.gamesViewModelProvider = gamesViewModelProvider;
                }
                return ImmutableMap.of("com.belmerix.news.lib.activity.CustomContentViewModel", customContentViewModelProvider,
                        "com.belmerix.news.lib.activity.FeedArticleViewModel", feedArticleViewModelProvider,
                        "com.belmerix.news.lib.fragment.FeedContainerViewModel", feedContainerViewModelProvider,
                        "com.belmerix.launcher3.games.GamesViewModel", gamesViewModelProvider);
            }

            /**
             * Nothing is assigned for this activity or for the other activities whose inject
             * methods follow with empty bodies.
             */
            @Override
            public void inject(SplashActivity activity) {}

            @Override
            public void inject(SingleRssFeedActivity activity) {}

            @Override
            public void inject(FeedArticleActivity activity) {}

            @Override
            public void inject(ReaderModeActivity activity) {}

            @Override
            public void inject(CustomContentActivity activity) {}

            @Override
            public void inject(WeatherDetailsActivity activity) {}

            @Override
            public void inject(CustomContentSettingsActivity activity) {}

            @Override
            public void inject(ShareArticleDialogActivity activity) {}

            @Override
            public void inject(LiveNewsActivity activity) {}

            @Override
            public void inject(SearchRssFeedActivity activity) {}

            /** Creates the activity-scoped bindings on demand, selected by id. */
            public final class ActivityProvider<T> implements javax.inject.Provider<T> {
                /**
                 * Ids: 0 CustomContentViewModel, 1 FeedArticleViewModel, 2 ReaderModeService, 3
                 * FeedContainerViewModel, 4 FeedRepository, 5 GamesViewModel, 6 GamesRepository;
                 * any other id throws AssertionError from get().
                 */
                public final int id;

                public ActivityProvider(int id) {
                    this.id = id;
                }

                @Override
                public T get() {
                    // Each case builds a new object per get(); the providers it hands along are
                    // cached in AppComponent fields (ids 2, 3, 4, 7, 8) or ActivityComponent
                    // fields (ids 2, 4, 6).
                    switch (id) {
                        case 0:
                            {
                                AppComponent component = AppComponent.this;
                                // contextProvider (id 7) lives on AppComponent and is created here
                                // or in case 1, whichever runs first; rssFeedDaoProvider (id 8) is
                                // created only in this case.
                                javax.inject.Provider contextProvider = component.contextProvider;
                                if (contextProvider == null) {
                                    contextProvider = component.new Provider<>(7);
                                    component.contextProvider = contextProvider;
                                }
                                javax.inject.Provider<ArticleDao> articleDaoProvider = component.articleDaoProvider();
                                javax.inject.Provider<FeedDao> feedDaoProvider = component.feedDaoProvider();
                                javax.inject.Provider rssFeedDaoProvider = component.rssFeedDaoProvider;
                                if (rssFeedDaoProvider == null) {
                                    rssFeedDaoProvider = component.new Provider<>(8);
                                    component.rssFeedDaoProvider = rssFeedDaoProvider;
                                }
                                return (T) new CustomContentViewModel(contextProvider, articleDaoProvider,
                                        feedDaoProvider, rssFeedDaoProvider);
                            }
                        case 1:
                            {
                                ActivityComponent activityComponent = ActivityComponent.this;
                                AppComponent component = AppComponent.this;
                                javax.inject.Provider contextProvider = component.contextProvider;
                                if (contextProvider == null) {
                                    contextProvider = component.new Provider<>(7);
                                    component.contextProvider = contextProvider;
                                }
                                // The ReaderModeService provider is kept on the activity
                                // component, so every FeedArticleViewModel of the activity shares
                                // the provider, while each get() on it yields a new service.
                                javax.inject.Provider readerModeServiceProvider = activityComponent.readerModeServiceProvider;
                                if (readerModeServiceProvider == null) {
                                    readerModeServiceProvider = activityComponent.new ActivityProvider<>(2);
                                    activityComponent.readerModeServiceProvider = readerModeServiceProvider;
                                }
                                javax.inject.Provider<ArticleDao> articleDaoProvider = component.articleDaoProvider();
                                return (T) new FeedArticleViewModel(contextProvider, readerModeServiceProvider,
                                        articleDaoProvider);
                            }
                        case 2:
                            return (T) new ReaderModeService();
                        case 3:
                            {
                                ActivityComponent activityComponent = ActivityComponent.this;
                                javax.inject.Provider feedRepositoryProvider = activityComponent.feedRepositoryProvider;
                                if (feedRepositoryProvider == null) {
                                    feedRepositoryProvider = activityComponent.new ActivityProvider<>(4);
                                    activityComponent.feedRepositoryProvider = feedRepositoryProvider;
                                }
                                // The view model gets a provider, so each get() on it builds
                                // another FeedRepository through case 4.
                                return (T) new FeedContainerViewModel(feedRepositoryProvider);
                            }
                        case 4:
                            {
                                AppComponent component = AppComponent.this;
                                // Unlike the repository built in inject(NewsApplication), this one
                                // receives the Analytics object, and a new one is made on every
                                // get().
                                return (T) new FeedRepository(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                                        component.analytics(), component.articleDao(),
                                        component.feedDao());
                            }
                        case 5:
                            {
                                ActivityComponent activityComponent = ActivityComponent.this;
                                javax.inject.Provider gamesRepositoryProvider = activityComponent.gamesRepositoryProvider;
                                if (gamesRepositoryProvider == null) {
                                    gamesRepositoryProvider = activityComponent.new ActivityProvider<>(6);
                                    activityComponent.gamesRepositoryProvider = gamesRepositoryProvider;
                                }
                                // Each get() on the provider passed here calls gamesRepository(),
                                // giving a new repository over the shared GameDao.
                                return (T) new GamesViewModel(gamesRepositoryProvider);
                            }
                        case 6:
                            return (T) ActivityComponent.this.gamesRepository();
                        default:
                            throw new AssertionError(id);
                    }
                }
            }

            /**
             * Per-fragment component with no providers of its own; it reaches the activity's
             * through ActivityComponent.this, so fragments of one activity share its view-model
             * providers.
             */
            public final class FragmentComponent extends FragmentComponentBase {
                public final Fragment fragment;

                public FragmentComponent(Fragment fragment) {
                    this.fragment = fragment;
                }

                /**
                 * Works like ActivityComponent.getActivityViewModelFactory(), but the fragment's
                 * arguments supply the default arguments. It reuses the enclosing activity component's view-model map.
                 */
                @Override
                public Set<ViewModelProvider.Factory> getFragmentViewModelFactory() {
                    Fragment fragment = this.fragment;
                    Application application =
                            ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponent.this.applicationContextModule);
                    Preconditions.checkNotNull(application, "Cannot return null from a non-@Nullable @Provides method");
                    Map map = ActivityComponent.this.viewModelFactories();
                    // Null arguments are passed unchanged to both factories.
                    Bundle arguments = fragment.getArguments();
                    SavedStateViewModelFactory defaultFactory = new SavedStateViewModelFactory(application, fragment, arguments);
                    HiltViewModelFactory factory = new HiltViewModelFactory(fragment, arguments, defaultFactory, map);
                    Preconditions.checkNotNull(factory, "Cannot return null from a non-@Nullable @Provides method");
                    return ImmutableSet.of(factory);
                }

                @Override
                public void inject(CustomContentSettingsActivity.SettingsFragment fragment) {
                    // The settings fragment gets the same shared RssFeedDao that
                    // BlockedSourcesActivity and the view models receive.
                    fragment.rssFeedDao = AppComponent.rssFeedDao(AppComponent.this);
                }
            }

            public final class FragmentBuilder implements FragmentComponentBuilder {
                public Fragment fragment;

                public FragmentBuilder() {}

                @Override
                public FragmentBuilder fragment(Fragment fragment) {
                    this.fragment = fragment;
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    return new FragmentComponent(fragment);
                }
            }
        }

        public final class ActivityBuilder implements ActivityComponentBuilder {
            public Activity activity;

            public ActivityBuilder() {}

            @Override
            public ActivityBuilder activity(Activity activity) {
                this.activity = activity;
                return this;
            }

            @Override
            public ActivityComponent build() {
                return new ActivityComponent(activity);
            }
        }
    }

    /**
     * Carries no input; each build() returns a new, empty ActivitySubcomponent.
     */
    public final class ComponentBuilder implements ActivityRetainedComponentBuilder {
        public ComponentBuilder() {}

        @Override
        public ActivitySubcomponent build() {
            return new ActivitySubcomponent();
        }
    }
}
