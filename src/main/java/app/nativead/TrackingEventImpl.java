/*
 * Pairs a visibility rule with its beacon. ViewEventTracker reads type by casting to this class.
 */
package app.nativead;

public final class TrackingEventImpl implements TrackingEvent {
    public final Type type;
    public final String beacon;

    public TrackingEventImpl(Type type, String beacon) {
        this.type = type;
        this.beacon = beacon;
    }
}
