package app.resources.di;

/** The graph's module for the feed database; the graph builds it and its DAOs itself. */
public final class RoomModule {
}
