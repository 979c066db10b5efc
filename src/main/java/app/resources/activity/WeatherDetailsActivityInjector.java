/*
 * Member-injection hook through which the graph fills a WeatherDetailsActivity's dependencies.
 */
package app.resources.activity;

import com.belmerix.news.lib.activity.WeatherDetailsActivity;

public interface WeatherDetailsActivityInjector {
    void inject(WeatherDetailsActivity activity);
}
