/*
 * Base activity that performs Hilt's activity injection by hand and gives subclasses analytics and
 * ad helpers. onCreate uses reflection to find the component's inject method for the exact runtime
 * class and calls it before the superclass runs. The view-model factory is Hilt's activity
 * factory. The analytics helpers all call Analytics.getInstance each time rather than holding the
 * result.
 */
package app.resources.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.analytics.Analytics
import app.core.feature.ads.model.AdListener
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The app's one base activity: injects the activity from the application's graph before
 * onCreate, and hands the graph's view-model factory to `by viewModels()` and ViewModelProvider.
 */
abstract class BaseActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    /**
     * Lazy, so the component manager is built once, on the first generatedComponent call.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** Logs an event of this screen through the app's Analytics (the share sheet's name for logEvent). */
    fun trackEvent(name: String, attributes: Map<String, String>?) =
        Analytics.getInstance(this).logEvent(name, attributes, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        // the activity component declares one inject(...) for each activity class
        val component = generatedComponent()
        // Only a method whose sole parameter is exactly this runtime class matches; an activity
        // without its own inject method is left uninjected without any error.
        component.javaClass.methods
            .firstOrNull { it.name == "inject" && it.parameterTypes.contentEquals(arrayOf(javaClass)) }
            ?.invoke(component, this)
        // Injection comes before super.onCreate, so the injected fields are ready when the
        // framework restores fragments there.
        super.onCreate(savedInstanceState)
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getActivityFactory(this)

    /** Logs an event of this screen through the app's Analytics. */
    fun logEvent(name: String, attributes: Map<String, String>?) =
        Analytics.getInstance(this).logEvent(name, attributes, null)

    /** The name of this screen in analytics. */
    open fun getScreenName(): String = javaClass.simpleName

    /** The screen name that this screen's ad events carry. */
    open fun getAdSource(): String = javaClass.simpleName

    /**
     * Follows getAdSource, so overriding that method changes this value too.
     */
    val adScreenName: String get() = getAdSource()

    fun adAnalytics(): Analytics = Analytics.getInstance(this)

    /** What this screen's banner (HubAdView) reports to; none by default. */
    var adListener: AdListener? = null

    /** Makes the screen's own toolbar its action bar. */
    fun setToolbar(toolbar: Toolbar) = setSupportActionBar(toolbar)

    /** The name of this screen in analytics, as the search results name it. */
    open fun getAnalyticsScreenName(): String = getScreenName()

    /**
     * A getter, so each read calls Analytics.getInstance again.
     */
    val analytics: Analytics get() = Analytics.getInstance(this)
}
