/*
 * Member-injection hook through which the graph fills a GamesListActivity's dependencies.
 */
package app.launcher.games;

import com.belmerix.launcher3.games.GamesListActivity;

public interface GamesListActivityInjector {
    void inject(GamesListActivity activity);
}
