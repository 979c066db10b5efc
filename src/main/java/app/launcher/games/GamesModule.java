package app.launcher.games;

import dagger.Module;

/** Provides the games database and its DAO; the graph (AppComponent.gamesRepository) inlines both. */
@Module
public final class GamesModule {
}
