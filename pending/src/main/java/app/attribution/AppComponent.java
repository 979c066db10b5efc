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

import app.launcher.Analytics;
import app.launcher.di.DataModule;
import app.launcher.games.GameDao;
import app.launcher.games.GameDaoImpl;
import app.launcher.games.GamesModule;
import app.launcher.games.GamesRepository;
import app.launcher.games.GamesViewModel;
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

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import k.r.c0;
import k.r.f0;
import k.r.h0;

/**
 * Graph for the whole application. Provider fields are filled on first use and then reused. The
 * databases they reach live in static fields, so every instance of this component shares them.
 */
public final class AppComponent extends ApplicationComponentBase {
    /**
     * These fields are set without a lock, so two threads may each create a Provider. Either copy
     * works the same, because a Provider holds only its id and reads everything else through this
     * component.
     */
    public volatile s.a.a<CurrentConditionsWorker> currentConditionsWorkerProvider;
    public volatile s.a.a<PreferenceStore> preferenceStoreProvider;
    public volatile s.a.a<FeedDao> feedDaoProvider;
    public volatile s.a.a<ArticleDao> articleDaoProvider;
    public volatile s.a.a<FeedSyncWorker> feedSyncWorkerProvider;
    public volatile s.a.a<FeedsSyncWorker> feedsSyncWorkerProvider;
    public volatile s.a.a<TrendingTopicsWorker> trendingTopicsWorkerProvider;
    public volatile s.a.a<Context> contextProvider;
    public volatile s.a.a<RssFeedDao> rssFeedDaoProvider;
    /**
     * Starts as an m.b.c instance. analytics() treats that instance as "not built yet", locks on
     * it, and then replaces it with the Analytics object.
     */
    public volatile Object analytics = new m.b.c();
    public final m.a.a.b.d.a applicationContextModule;
    public final DataModule dataModule;
    public final RoomModule roomModule;
    public final GamesModule gamesModule;

    /**
     * Any module may be null here. A null module only shows up as a NullPointerException when a
     * binding that needs it is first requested.
     */
    public AppComponent(m.a.a.b.d.a applicationContextModule, DataModule dataModule, GamesModule gamesModule,
            RoomModule roomModule) {
        this.applicationContextModule = applicationContextModule;
        this.dataModule = dataModule;
        this.roomModule = roomModule;
        this.gamesModule = gamesModule;
    }

    /**
     * Static so that Provider id 8 and the subcomponents can reach it. Returns the one RssFeedDao
     * cached on the database object, creating it under the database's lock on first use.
     */
    public static RssFeedDao rssFeedDao(AppComponent component) {
        RoomModule module = component.roomModule;
        RssFeedDatabase database = component.rssFeedDatabase();
        // rssFeedDatabase() already throws on a null roomModule, so this check never fails on its
        // own.
        if (module == null) {
            throw null;
        }
        t.r.c.i_2.e(database, "rssFeedDatabase");
        // A database that is not an RssFeedDatabase_Impl makes this cast throw ClassCastException.
        RssFeedDatabase_Impl impl = (RssFeedDatabase_Impl) database;
        RssFeedDao rssFeedDao;
        // The unlocked read keeps the common path lock-free. The field is checked again inside the
        // lock, so at most one DAO is ever stored.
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
        d.n.a.a.d.i.k_2.u(rssFeedDao, "Cannot return null from a non-@Nullable @Provides method");
        return rssFeedDao;
    }

    @Override
    public m.a.a.b.a.d_2 a() {
        return new ServiceBuilder();
    }

    @Override
    public void inject(NewsApplication application) {
        application.feedDao = feedDao();
        application.articleDao = articleDao();
    }

    @Override
    public void inject(FeedArticleNotificationReceiver receiver) {
        receiver.analytics = analytics();
        receiver.articleDao = articleDao();
    }

    /**
     * Builds a new factory on every call but reuses the cached worker providers. Ids 0, 1, 5 and 6
     * must match the cases in Provider.get.
     */
    @Override
    public k.o.b.a workerFactory() {
        s.a.a currentConditionsWorkerProvider = this.currentConditionsWorkerProvider;
        if (currentConditionsWorkerProvider == null) {
            currentConditionsWorkerProvider = new Provider<>(0);
            this.currentConditionsWorkerProvider = currentConditionsWorkerProvider;
        }
        s.a.a feedSyncWorkerProvider = this.feedSyncWorkerProvider;
        if (feedSyncWorkerProvider == null) {
            feedSyncWorkerProvider = new Provider<>(1);
            this.feedSyncWorkerProvider = feedSyncWorkerProvider;
        }
        s.a.a feedsSyncWorkerProvider = this.feedsSyncWorkerProvider;
        if (feedsSyncWorkerProvider == null) {
            feedsSyncWorkerProvider = new Provider<>(5);
            this.feedsSyncWorkerProvider = feedsSyncWorkerProvider;
        }
        s.a.a trendingTopicsWorkerProvider = this.trendingTopicsWorkerProvider;
        if (trendingTopicsWorkerProvider == null) {
            trendingTopicsWorkerProvider = new Provider<>(6);
            this.trendingTopicsWorkerProvider = trendingTopicsWorkerProvider;
        }
        // Keys are plain class-name strings kept by hand. Renaming or moving a worker class does
        // not update them.
        d.m.d.b.d_2 factories = d.m.d.b.d_2.b("com.belmerix.news.lib.worker.CurrentConditionsWorker",
                currentConditionsWorkerProvider,
                "com.belmerix.news.lib.service.FeedSyncWorker", feedSyncWorkerProvider,
                "com.belmerix.news.lib.service.FeedsSyncWorker", feedsSyncWorkerProvider,
                "com.belmerix.news.lib.worker.TrendingTopicsWorker", trendingTopicsWorkerProvider);
        k.o.b.a workerFactory = new k.o.b.a(factories);
        d.n.a.a.d.i.k_2.u(workerFactory, "Cannot return null from a non-@Nullable @Provides method");
        return workerFactory;
    }

    @Override
    public m.a.a.b.a.b e() {
        return new ComponentBuilder();
    }

    /**
     * Builds Analytics at most once per component. The first check skips the lock once it is
     * built. The second check, under the lock, stops two threads that both saw the placeholder
     * from each creating one.
     */
    public final Analytics analytics() {
        Object analytics = this.analytics;
        if (analytics instanceof m.b.c) {
            // Locking on the placeholder itself means every thread that read it before the swap
            // waits on the same object.
            synchronized (analytics) {
                Object result = this.analytics;
                if (result instanceof m.b.c) {
                    // dataModule is not used to build Analytics, but a null one still throws here
                    // on the first build.
                    if (dataModule == null) {
                        throw null;
                    }
                    result = new Analytics();
                    d.n.a.a.d.i.k_2.u(result, "Cannot return null from a non-@Nullable @Provides method");
                    m.b.a.b(this.analytics, result);
                    // This is a volatile write. Later callers see Analytics, fail the instanceof
                    // test and skip the lock.
                    this.analytics = result;
                }
                analytics = result;
            }
        }
        return (Analytics) analytics;
    }

    /**
     * Same pattern as rssFeedDao(). The DAO is cached on the shared database object, so all
     * callers get the same ArticleDao.
     */
    public final ArticleDao articleDao() {
        RoomModule module = roomModule;
        RssFeedDatabase database = rssFeedDatabase();
        if (module == null) {
            throw null;
        }
        t.r.c.i_2.e(database, "rssFeedDatabase");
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
        d.n.a.a.d.i.k_2.u(articleDao, "Cannot return null from a non-@Nullable @Provides method");
        return articleDao;
    }

    /**
     * Caches the provider, not the DAO. Each get() calls articleDao(), which returns the DAO
     * cached on the database.
     */
    public final s.a.a<ArticleDao> articleDaoProvider() {
        s.a.a articleDaoProvider = this.articleDaoProvider;
        if (articleDaoProvider == null) {
            articleDaoProvider = new Provider<>(4);
            this.articleDaoProvider = articleDaoProvider;
        }
        return articleDaoProvider;
    }

    /**
     * Same as articleDao(), for FeedDao.
     */
    public final FeedDao feedDao() {
        RoomModule module = roomModule;
        RssFeedDatabase database = rssFeedDatabase();
        if (module == null) {
            throw null;
        }
        t.r.c.i_2.e(database, "rssFeedDatabase");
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
        d.n.a.a.d.i.k_2.u(feedDao, "Cannot return null from a non-@Nullable @Provides method");
        return feedDao;
    }

    /**
     * Provider id 3. See articleDaoProvider().
     */
    public final s.a.a<FeedDao> feedDaoProvider() {
        s.a.a feedDaoProvider = this.feedDaoProvider;
        if (feedDaoProvider == null) {
            feedDaoProvider = new Provider<>(3);
            this.feedDaoProvider = feedDaoProvider;
        }
        return feedDaoProvider;
    }

    /**
     * The database is process-wide, held in RssFeedDatabase.instance and locked on its Companion.
     * Only the first caller's context is used, and only its application context, so no activity is
     * kept alive by the database.
     */
    public final RssFeedDatabase rssFeedDatabase() {
        RoomModule module = roomModule;
        Context context = d.n.a.a.d.i.k_2.o1(applicationContextModule);
        // Checked after the context is fetched but before any database work, so a null roomModule
        // throws NullPointerException first.
        if (module == null) {
            throw null;
        }
        t.r.c.i_2.e(context, "context");
        RssFeedDatabase.Companion companion = RssFeedDatabase.Companion;
        t.r.c.i_2.e(context, "context");
        RssFeedDatabase instance = RssFeedDatabase.instance;
        if (instance == null) {
            synchronized (companion) {
                instance = RssFeedDatabase.instance;
                if (instance == null) {
                    // "feed.db" names the file on disk. Changing it opens a different, empty
                    // database instead of the existing one.
                    k.x.j_2.a builder = j.a.b.b.a.x(context.getApplicationContext(), RssFeedDatabase.class, "feed.db");
                    // These migrations must cover every step between the stored schema version and
                    // the current one.
                    builder.a(RssFeedDatabase.firstMigration, RssFeedDatabase.secondMigration,
                            RssFeedDatabase.thirdMigration, RssFeedDatabase.fourthMigration,
                            RssFeedDatabase.fifthMigration);
                    FeedDatabaseCallback callback = new FeedDatabaseCallback(context);
                    // A fresh builder may have no callback list yet, so the list is created before
                    // the add.
                    if (builder.d_5 == null) {
                        builder.d_5 = new ArrayList<>();
                    }
                    builder.d_5.add(callback);
                    builder.c();
                    k.x.j_2 database = builder.b();
                    t.r.c.i_2.d(database, "Room.databaseBuilder(con\u2026\n                .build()");
                    // Published to the static field only after the build finishes, and still
                    // inside the lock.
                    instance = RssFeedDatabase.instance = (RssFeedDatabase) database;
                }
            }
        }
        d.n.a.a.d.i.k_2.u(instance, "Cannot return null from a non-@Nullable @Provides method");
        return instance;
    }

    /** Creates the application-wide bindings on demand, selected by id. */
    public final class Provider<T> implements s.a.a<T> {
        public final int id;

        public Provider(int id) {
            this.id = id;
        }

        /**
         * Cases 0, 1, 5 and 6 build a new worker on every call. Cases 3, 4 and 8 return DAOs
         * cached on the database. An unknown id throws AssertionError.
         */
        @Override
        public T get() {
            switch (id) {
                case 0:
                    return (T) new CurrentConditionsWorker();
                case 1:
                    {
                        AppComponent component = AppComponent.this;
                        // The store provider (id 2) is cached on the component and shared with
                        // case 5. The store itself is fetched again on each get().
                        s.a.a preferenceStoreProvider = component.preferenceStoreProvider;
                        if (preferenceStoreProvider == null) {
                            preferenceStoreProvider = component.new Provider<>(2);
                            component.preferenceStoreProvider = preferenceStoreProvider;
                        }
                        s.a.a<FeedDao> feedDaoProvider = component.feedDaoProvider();
                        s.a.a<ArticleDao> articleDaoProvider = component.articleDaoProvider();
                        return (T) new FeedSyncWorker(preferenceStoreProvider, feedDaoProvider, articleDaoProvider);
                    }
                case 2:
                    {
                        AppComponent component = AppComponent.this;
                        DataModule module = component.dataModule;
                        Context context = d.n.a.a.d.i.k_2.o1(component.applicationContextModule);
                        if (module == null) {
                            throw null;
                        }
                        t.r.c.i_2.e(context, "context");
                        PreferenceStore store = d.n.a.a.d.i.k_2.C1(context);
                        d.n.a.a.d.i.k_2.u(store, "Cannot return null from a non-@Nullable @Provides method");
                        return (T) store;
                    }
                case 3:
                    return (T) AppComponent.this.feedDao();
                case 4:
                    return (T) AppComponent.this.articleDao();
                case 5:
                    {
                        AppComponent component = AppComponent.this;
                        s.a.a preferenceStoreProvider = component.preferenceStoreProvider;
                        if (preferenceStoreProvider == null) {
                            preferenceStoreProvider = component.new Provider<>(2);
                            component.preferenceStoreProvider = preferenceStoreProvider;
                        }
                        s.a.a<FeedDao> feedDaoProvider = component.feedDaoProvider();
                        s.a.a<ArticleDao> articleDaoProvider = component.articleDaoProvider();
                        return (T) new FeedsSyncWorker(preferenceStoreProvider, feedDaoProvider, articleDaoProvider);
                    }
                case 6:
                    {
                        AppComponent component = AppComponent.this;
                        s.a.a<FeedDao> feedDaoProvider = component.feedDaoProvider();
                        s.a.a<ArticleDao> articleDaoProvider = component.articleDaoProvider();
                        return (T) new TrendingTopicsWorker(feedDaoProvider, articleDaoProvider);
                    }
                case 7:
                    return (T) d.n.a.a.d.i.k_2.o1(AppComponent.this.applicationContextModule);
                case 8:
                    return (T) AppComponent.rssFeedDao(AppComponent.this);
                default:
                    throw new AssertionError(id);
            }
        }
    }

    /**
     * The Service argument is ignored. Injection only reads the shared DAOs from the outer
     * component.
     */
    public final class ServiceComponent extends ServiceComponentBase {
        public ServiceComponent(Service service) {}

        @Override
        public void inject(FeedArticleNotificationService service) {
            service.feedDao = AppComponent.this.feedDao();
            service.articleDao = AppComponent.this.articleDao();
        }
    }

    public final class ServiceBuilder implements m.a.a.b.a.d_2 {
        public Service service;

        public ServiceBuilder() {}
    }

    /**
     * Holds no state. Every binding comes from the outer AppComponent, so separate subcomponents
     * return the same DAOs.
     */
    public final class ActivitySubcomponent extends ActivitySubcomponentBase {
        public ActivitySubcomponent() {}

        @Override
        public m.a.a.b.a.a a() {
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
         * Provider fields here belong to one activity component. They are shared between that
         * activity and its fragments, but not across activities.
         */
        public final class ActivityComponent extends ActivityComponentBase {
            public volatile s.a.a<CustomContentViewModel> customContentViewModelProvider;
            public volatile s.a.a<ReaderModeService> readerModeServiceProvider;
            public volatile s.a.a<FeedArticleViewModel> feedArticleViewModelProvider;
            public volatile s.a.a<FeedRepository> feedRepositoryProvider;
            public volatile s.a.a<FeedContainerViewModel> feedContainerViewModelProvider;
            public volatile s.a.a<GamesRepository> gamesRepositoryProvider;
            public volatile s.a.a<GamesViewModel> gamesViewModelProvider;
            public final Activity activity;

            public ActivityComponent(Activity activity) {
                this.activity = activity;
            }

            @Override
            public void inject(GameStartActivity activity) {
                activity.gamesRepository = gamesRepository();
            }

            /**
             * The activity must be a ComponentActivity or the cast throws. Intent extras become
             * the default arguments; an activity without an intent gets null extras, not an
             * exception.
             */
            @Override
            public Set<h0.b> f() {
                Activity activity = this.activity;
                // The application context must be an Application, otherwise ClassCastException.
                Application application =
                        (Application) AppComponent.this.applicationContextModule.a.getApplicationContext();
                d.n.a.a.d.i.k_2.u(application, "Cannot return null from a non-@Nullable @Provides method");
                // The map is rebuilt on each call, but the providers inside it are cached on this
                // component.
                Map map = viewModelFactories();
                ComponentActivity componentActivity = (ComponentActivity) activity;
                Bundle extras;
                if (activity.getIntent() != null) {
                    extras = activity.getIntent().getExtras();
                } else {
                    extras = null;
                }
                c0 defaultFactory = new c0(application, componentActivity, extras);
                k.o.a.a factory = new k.o.a.a(componentActivity, extras, defaultFactory, map);
                d.n.a.a.d.i.k_2.u(factory, "Cannot return null from a non-@Nullable @Provides method");
                return d.m.d.b.e.z(factory);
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
            public m.a.a.b.a.c q() {
                return new FragmentBuilder();
            }

            /**
             * Returns a new GamesRepository on every call. The games database and GameDao behind
             * it are created once per process. analytics() runs first, so its checks come before
             * the gamesModule check.
             */
            public final GamesRepository gamesRepository() {
                Analytics analytics = AppComponent.this.analytics();
                AppComponent component = AppComponent.this;
                GamesModule module = component.gamesModule;
                Context context = d.n.a.a.d.i.k_2.o1(component.applicationContextModule);
                if (module == null) {
                    throw null;
                }
                t.r.c.i_2.e(context, "context");
                GamesDatabase.Companion companion = GamesDatabase.Companion;
                t.r.c.i_2.e(context, "context");
                GamesDatabase instance = GamesDatabase.instance;
                // Same double-checked singleton as rssFeedDatabase(), locked on GamesDatabase's
                // Companion and stored in GamesDatabase.instance.
                if (instance == null) {
                    synchronized (companion) {
                        instance = GamesDatabase.instance;
                        if (instance == null) {
                            k.x.j_2.a builder =
                                    j.a.b.b.a.x(context.getApplicationContext(), GamesDatabase.class, "games.db");
                            builder.a(GamesDatabase.firstMigration);
                            builder.c();
                            k.x.j_2 database = builder.b();
                            t.r.c.i_2.d(database, "Room.databaseBuilder(con\u2026                 .build()");
                            instance = GamesDatabase.instance = (GamesDatabase) database;
                        }
                    }
                }
                d.n.a.a.d.i.k_2.u(instance, "Cannot return null from a non-@Nullable @Provides method");
                t.r.c.i_2.e(instance, "gamesDatabase");
                GamesDatabase_Impl impl = (GamesDatabase_Impl) instance;
                GameDao gameDao;
                // Double-checked on the GamesDatabase_Impl. The cast above fails for any other
                // GamesDatabase subclass.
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
                d.n.a.a.d.i.k_2.u(gameDao, "Cannot return null from a non-@Nullable @Provides method");
                return new GamesRepository(analytics, gameDao);
            }

            /**
             * Keys are class-name strings kept by hand and do not follow renames. Ids 0, 1, 3 and
             * 5 select cases in ActivityProvider.get. Ids 2, 4 and 6 are only dependencies and
             * have no key.
             */
            public final Map<String, s.a.a<k.o.a.b<? extends f0>>> viewModelFactories() {
                s.a.a customContentViewModelProvider = this.customContentViewModelProvider;
                if (customContentViewModelProvider == null) {
                    customContentViewModelProvider = new ActivityProvider<>(0);
                    this.customContentViewModelProvider = customContentViewModelProvider;
                }
                s.a.a feedArticleViewModelProvider = this.feedArticleViewModelProvider;
                if (feedArticleViewModelProvider == null) {
                    feedArticleViewModelProvider = new ActivityProvider<>(1);
                    this.feedArticleViewModelProvider = feedArticleViewModelProvider;
                }
                s.a.a feedContainerViewModelProvider = this.feedContainerViewModelProvider;
                if (feedContainerViewModelProvider == null) {
                    feedContainerViewModelProvider = new ActivityProvider<>(3);
                    this.feedContainerViewModelProvider = feedContainerViewModelProvider;
                }
                s.a.a gamesViewModelProvider = this.gamesViewModelProvider;
                if (gamesViewModelProvider == null) {
                    gamesViewModelProvider = new ActivityProvider<>(5);
                    this.gamesViewModelProvider = gamesViewModelProvider;
                }
                return d.m.d.b.d_2.b("com.belmerix.news.lib.activity.CustomContentViewModel", customContentViewModelProvider,
                        "com.belmerix.news.lib.activity.FeedArticleViewModel", feedArticleViewModelProvider,
                        "com.belmerix.news.lib.fragment.FeedContainerViewModel", feedContainerViewModelProvider,
                        "com.belmerix.launcher3.games.GamesViewModel", gamesViewModelProvider);
            }

            /**
             * These activities get no fields injected. The empty overrides exist because the base
             * type declares them.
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
            public final class ActivityProvider<T> implements s.a.a<T> {
                public final int id;

                public ActivityProvider(int id) {
                    this.id = id;
                }

                /**
                 * Every call builds a new object. Only the providers passed to constructors are
                 * cached: context and DAO providers on AppComponent, the reader-mode,
                 * feed-repository and games-repository providers on this ActivityComponent.
                 */
                @Override
                public T get() {
                    switch (id) {
                        case 0:
                            {
                                AppComponent component = AppComponent.this;
                                s.a.a contextProvider = component.contextProvider;
                                if (contextProvider == null) {
                                    contextProvider = component.new Provider<>(7);
                                    component.contextProvider = contextProvider;
                                }
                                s.a.a<ArticleDao> articleDaoProvider = component.articleDaoProvider();
                                s.a.a<FeedDao> feedDaoProvider = component.feedDaoProvider();
                                s.a.a rssFeedDaoProvider = component.rssFeedDaoProvider;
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
                                s.a.a contextProvider = component.contextProvider;
                                if (contextProvider == null) {
                                    contextProvider = component.new Provider<>(7);
                                    component.contextProvider = contextProvider;
                                }
                                s.a.a readerModeServiceProvider = activityComponent.readerModeServiceProvider;
                                if (readerModeServiceProvider == null) {
                                    readerModeServiceProvider = activityComponent.new ActivityProvider<>(2);
                                    activityComponent.readerModeServiceProvider = readerModeServiceProvider;
                                }
                                s.a.a<ArticleDao> articleDaoProvider = component.articleDaoProvider();
                                return (T) new FeedArticleViewModel(contextProvider, readerModeServiceProvider,
                                        articleDaoProvider);
                            }
                        case 2:
                            return (T) new ReaderModeService();
                        case 3:
                            {
                                ActivityComponent activityComponent = ActivityComponent.this;
                                s.a.a feedRepositoryProvider = activityComponent.feedRepositoryProvider;
                                if (feedRepositoryProvider == null) {
                                    feedRepositoryProvider = activityComponent.new ActivityProvider<>(4);
                                    activityComponent.feedRepositoryProvider = feedRepositoryProvider;
                                }
                                return (T) new FeedContainerViewModel(feedRepositoryProvider);
                            }
                        case 4:
                            {
                                AppComponent component = AppComponent.this;
                                // FeedRepository receives resolved values rather than providers.
                                // Analytics and both DAOs are fetched at this point.
                                return (T) new FeedRepository(d.n.a.a.d.i.k_2.o1(component.applicationContextModule),
                                        component.analytics(), component.articleDao(),
                                        component.feedDao());
                            }
                        case 5:
                            {
                                ActivityComponent activityComponent = ActivityComponent.this;
                                s.a.a gamesRepositoryProvider = activityComponent.gamesRepositoryProvider;
                                if (gamesRepositoryProvider == null) {
                                    gamesRepositoryProvider = activityComponent.new ActivityProvider<>(6);
                                    activityComponent.gamesRepositoryProvider = gamesRepositoryProvider;
                                }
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
             * Has no provider fields of its own. Everything resolves through the enclosing
             * ActivityComponent and AppComponent.
             */
            public final class FragmentComponent extends FragmentComponentBase {
                public final Fragment fragment;

                public FragmentComponent(Fragment fragment) {
                    this.fragment = fragment;
                }

                /**
                 * Works like ActivityComponent.f(), but the fragment's j field supplies the
                 * default arguments. It reuses the enclosing activity component's view-model map.
                 */
                @Override
                public Set<h0.b> a() {
                    Fragment fragment = this.fragment;
                    Application application =
                            (Application) AppComponent.this.applicationContextModule.a.getApplicationContext();
                    d.n.a.a.d.i.k_2.u(application, "Cannot return null from a non-@Nullable @Provides method");
                    Map map = ActivityComponent.this.viewModelFactories();
                    Bundle arguments = fragment.j;
                    c0 defaultFactory = new c0(application, fragment, arguments);
                    k.o.a.a factory = new k.o.a.a(fragment, arguments, defaultFactory, map);
                    d.n.a.a.d.i.k_2.u(factory, "Cannot return null from a non-@Nullable @Provides method");
                    return d.m.d.b.e.z(factory);
                }

                @Override
                public void inject(CustomContentSettingsActivity.SettingsFragment fragment) {
                    fragment.rssFeedDao = AppComponent.rssFeedDao(AppComponent.this);
                }
            }

            public final class FragmentBuilder implements m.a.a.b.a.c {
                public Fragment fragment;

                public FragmentBuilder() {}
            }
        }

        public final class ActivityBuilder implements m.a.a.b.a.a {
            public Activity activity;

            public ActivityBuilder() {}
        }
    }

    public final class ComponentBuilder implements m.a.a.b.a.b {
        public ComponentBuilder() {}
    }
}
