/*
 * Member-injection hook through which the graph fills a GamesCategoryActivity's dependencies.
 */
package app.launcher.games;

import com.belmerix.launcher3.games.GamesCategoryActivity;

public interface GamesCategoryActivityInjector {
    void inject(GamesCategoryActivity activity);
}
