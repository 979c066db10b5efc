package app.attribution;

import com.belmerix.launcher3.app.WorkManagerInitializer;

import app.resources.service.WorkerInjector;

/**
 * Extended by AppComponent, whose overrides fill these interfaces.
 */
public abstract class ApplicationComponentBase
        implements WorkManagerInitializer.ConfigurationProvider, ApplicationInjector, WorkerInjector,
        m.a.a.b.c.b.c, m.a.a.b.c.f.a, m.a.b.a {
}
