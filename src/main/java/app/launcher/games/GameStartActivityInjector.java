/*
 * Member-injection hook through which the graph fills a GameStartActivity's dependencies.
 */
package app.launcher.games;

import com.belmerix.launcher3.games.GameStartActivity;

public interface GameStartActivityInjector {
    void inject(GameStartActivity activity);
}
