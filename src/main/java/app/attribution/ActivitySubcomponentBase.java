/*
 * Combines the retained-activity contracts that ActivitySubcomponent implements: FeedHost DAO
 * access and the builder for activity components.
 */
package app.attribution;

import app.resources.activity.FeedHost;

public abstract class ActivitySubcomponentBase
        implements
        FeedHost.DaoEntryPoint,
        dagger.hilt.android.components.ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
