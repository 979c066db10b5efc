package app.nativead;

import com.smaato.sdk.ad.StateMachine;
import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.nativead.NativeAd;

public class NativeAdStateMachine extends StateMachine<NativeAd.a, NativeAd.b> {
    /**
     * Shared instance whose default and initial states are both DELETED, whereas a plain instance
     * starts at CREATED.
     */
    public static final NativeAdStateMachine INSTANCE = new NativeAdStateMachine() {
        @Override
        public final NativeAd.b defaultState() {
            return NativeAd.b.DELETED;
        }

        @Override
        public final NativeAd.b initialState() {
            return NativeAd.b.DELETED;
        }
    };

    public NativeAdStateMachine() {
        // Sizes the base machine by the number of state constants.
        super(NativeAd.b.values().length);
    }

    /**
     * Keeps whichever event compares greater, and on a tie returns prev.
     */
    public static NativeAd.a maxEvent(NativeAd.a prev, NativeAd.a next) {
        if (prev == null) {
            throw new NullPointerException("'prev' specified as non-null is null");
        } else if (next == null) {
            throw new NullPointerException("'next' specified as non-null is null");
        } else {
            return next.compareTo(prev) > 0 ? next : prev;
        }
    }

    public static Flow<NativeAd.b> eventToStates(NativeAd.a event) {
        final NativeAd.b DELETED = NativeAd.b.DELETED;
        final NativeAd.b IMPRESSED = NativeAd.b.IMPRESSED;
        final NativeAd.b LOADED = NativeAd.b.LOADED;
        final NativeAd.b PRESENTED = NativeAd.b.PRESENTED;
        if (event == null) {
            throw new NullPointerException("'event' specified as non-null is null");
        } else {
            // Works by ordinal: 0 gives LOADED, 1 LOADED then PRESENTED, 2 PRESENTED then
            // IMPRESSED, 3 runs on to COMPLETED, and 4 gives EXPIRED then DELETED; any other
            // ordinal gives DELETED. Reordering the event constants changes this mapping.
            switch (event.ordinal()) {
                case 0:
                    return Flow.just(LOADED);
                case 1:
                    return Flow.just(LOADED, PRESENTED);
                case 2:
                    return Flow.just(PRESENTED, IMPRESSED);
                case 3:
                    return Flow.just(PRESENTED, IMPRESSED, NativeAd.b.CLICKED, NativeAd.b.COMPLETED);
                case 4:
                    return Flow.just(NativeAd.b.EXPIRED, DELETED);
                default:
                    return Flow.just(DELETED);
            }
        }
    }

    @Override
    public NativeAd.b initialState() {
        return this.defaultState();
    }

    public NativeAd.b defaultState() {
        return NativeAd.b.CREATED;
    }

    @Override
    public Flow<NativeAd.b> mapEventToState(NativeAd.a event) {
        return eventToStates(event);
    }

    @Override
    public NativeAd.a downEvent(NativeAd.a first, NativeAd.a second) {
        return maxEvent(first, second);
    }
}
