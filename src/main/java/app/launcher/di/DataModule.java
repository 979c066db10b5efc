package app.launcher.di;

/** The graph's module for preferences and analytics; the graph builds both itself. */
public final class DataModule {
}
