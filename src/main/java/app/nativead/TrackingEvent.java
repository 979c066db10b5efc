/*
 * A marker for view-based tracking beacons. Its Type decides how much of the view must be visible
 * before the beacon fires.
 */
package app.nativead;

/** A beacon to fire when the ad's view meets the event's rule. */
public interface TrackingEvent {
    enum Type {
        /** Any part of the view is on screen. */
        IMPRESSION,
        /** At least half of the view is on screen. */
        VIEWABLE
    }
}
