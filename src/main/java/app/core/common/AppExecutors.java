/*
 * DISK_IO is static, so all instances share one thread and disk tasks run one at a time in
 * submission order.
 */
package app.core.common;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The app's background executors, shared by every holder. */
public class AppExecutors {
    private static final Executor DISK_IO = Executors.newSingleThreadExecutor();

    public final Executor diskIO = DISK_IO;
}
