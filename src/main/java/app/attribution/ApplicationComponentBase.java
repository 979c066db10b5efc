/*
 * Lists the application-level contracts AppComponent implements: worker configuration, application
 * and worker injection, and builders for retained-activity and service components.
 */
package app.attribution;

import com.belmerix.launcher3.app.WorkManagerInitializer;

import app.resources.service.WorkerInjector;

public abstract class ApplicationComponentBase
        implements WorkManagerInitializer.ConfigurationProvider, ApplicationInjector, WorkerInjector,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
