/*
 * Gathers in one abstract type every per-activity contract that the activity component must meet:
 * an inject method per activity, the DAO entry point of FeedHost, and the library hooks for
 * view-model factories and fragment component builders. AppComponent's nested ActivityComponent
 * extends this class, so an interface added to the list here obliges it to supply the matching
 * methods, and one removed here drops the obligation.
 */
package app.attribution;

import app.attribution.splash.SplashActivityInjector;
import app.launcher.games.GameStartActivityInjector;
import app.launcher.games.GamesCategoryActivityInjector;
import app.launcher.games.GamesListActivityInjector;
import app.resources.activity.BlockedSourcesActivityInjector;
import app.resources.activity.CustomContentActivityInjector;
import app.resources.activity.CustomContentSettingsActivityInjector;
import app.resources.activity.FeedArticleActivityInjector;
import app.resources.activity.FeedHost;
import app.resources.activity.LiveNewsActivityInjector;
import app.resources.activity.NewsPushActivityInjector;
import app.resources.activity.ReaderModeActivityInjector;
import app.resources.activity.SearchRssFeedActivityInjector;
import app.resources.activity.ShareArticleDialogActivityInjector;
import app.resources.activity.SingleRssFeedActivityInjector;
import app.resources.activity.WeatherDetailsActivityInjector;

/**
 * Abstract and empty, so all of its methods come from the listed interfaces and are implemented by
 * AppComponent.ActivitySubcomponent.ActivityComponent.
 */
public abstract class ActivityComponentBase
        implements
        GameStartActivityInjector,
        GamesCategoryActivityInjector,
        GamesListActivityInjector,
        SplashActivityInjector,
        BlockedSourcesActivityInjector,
        CustomContentActivityInjector,
        FeedHost.DaoEntryPoint,
        CustomContentSettingsActivityInjector,
        FeedArticleActivityInjector,
        LiveNewsActivityInjector,
        NewsPushActivityInjector,
        ReaderModeActivityInjector,
        SearchRssFeedActivityInjector,
        ShareArticleDialogActivityInjector,
        SingleRssFeedActivityInjector,
        WeatherDetailsActivityInjector,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
