/*
 * Defines the native ad state machine. Each event maps to an ordered flow of states, and when two
 * events compete, the one later in the Event enum wins. Regular instances start in CREATED,
 * whereas the shared INSTANCE overrides both its default and initial state to DELETED. The
 * superclass is given the number of State values at construction.
 */
package app.nativead;

import com.smaato.sdk.ad.StateMachine;
import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.nativead.NativeAd;

import static com.smaato.sdk.nativead.NativeAd.State.CLICKED;
import static com.smaato.sdk.nativead.NativeAd.State.COMPLETED;
import static com.smaato.sdk.nativead.NativeAd.State.DELETED;
import static com.smaato.sdk.nativead.NativeAd.State.EXPIRED;
import static com.smaato.sdk.nativead.NativeAd.State.IMPRESSED;
import static com.smaato.sdk.nativead.NativeAd.State.LOADED;
import static com.smaato.sdk.nativead.NativeAd.State.PRESENTED;

public class NativeAdStateMachine extends StateMachine<NativeAd.Event, NativeAd.State> {
    public static final NativeAdStateMachine INSTANCE = new NativeAdStateMachine() {
        @Override
        public final NativeAd.State defaultState() {
            return NativeAd.State.DELETED;
        }

        @Override
        public final NativeAd.State initialState() {
            return NativeAd.State.DELETED;
        }
    };

    public NativeAdStateMachine() {
        super(NativeAd.State.values().length);
    }

    /**
     * The comparison uses enum order. For example, prev at ordinal 1 and next at ordinal 3 returns
     * next, and equal events return prev.
     */
    public static NativeAd.Event maxEvent(NativeAd.Event prev, NativeAd.Event next) {
        if (prev == null) {
            throw new NullPointerException("'prev' specified as non-null is null");
        } else if (next == null) {
            throw new NullPointerException("'next' specified as non-null is null");
        } else {
            return next.compareTo(prev) > 0 ? next : prev;
        }
    }

    public static Flow<NativeAd.State> eventToStates(NativeAd.Event event) {
        if (event == null) {
            throw new NullPointerException("'event' specified as non-null is null");
        } else {
            // The switch is on the ordinal, so reordering the Event enum changes which states each
            // event produces. Ordinal 3 walks from PRESENTED through COMPLETED, and any ordinal
            // above 4 yields DELETED alone.
            switch (event.ordinal()) {
                case 0:
                    return Flow.just(LOADED);
                case 1:
                    return Flow.just(LOADED, PRESENTED);
                case 2:
                    return Flow.just(PRESENTED, IMPRESSED);
                case 3:
                    return Flow.just(PRESENTED, IMPRESSED, CLICKED, COMPLETED);
                case 4:
                    return Flow.just(EXPIRED, DELETED);
                default:
                    return Flow.just(DELETED);
            }
        }
    }

    /**
     * Defers to defaultState(), so a subclass that overrides only defaultState also changes the
     * starting state.
     */
    @Override
    public NativeAd.State initialState() {
        return this.defaultState();
    }

    public NativeAd.State defaultState() {
        return NativeAd.State.CREATED;
    }

    @Override
    public Flow<NativeAd.State> mapEventToState(NativeAd.Event event) {
        return eventToStates(event);
    }

    @Override
    public NativeAd.Event downEvent(NativeAd.Event first, NativeAd.Event second) {
        return maxEvent(first, second);
    }
}
