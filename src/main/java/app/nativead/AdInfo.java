/*
 * Describes a native ad's click target and its list of click trackers.
 */
package app.nativead;

import java.util.List;

/** Where a click on the ad leads and who is told of it. */
public interface AdInfo {
    String link();

    List<?> clickTrackers();
}
