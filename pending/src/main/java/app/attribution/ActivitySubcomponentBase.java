package app.attribution;

import app.resources.activity.FeedHost;

/**
 * Extended by AppComponent.ActivitySubcomponent, which serves the DAO entry point from the
 * application graph.
 */
public abstract class ActivitySubcomponentBase
        implements
        FeedHost.DaoEntryPoint,
        m.a.a.a.a,
        m.a.a.b.c.a.a_2,
        m.a.b.a {
}
