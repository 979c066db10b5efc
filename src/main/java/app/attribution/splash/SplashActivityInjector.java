/*
 * Fills the splash activity's injected fields from the dependency graph.
 */
package app.attribution.splash;

import com.belmerix.news.activity.SplashActivity;

public interface SplashActivityInjector {
    void inject(SplashActivity activity);
}
