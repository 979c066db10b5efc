// Stand-in for Smaato's StateMachine (not served): an event moves the state only when it is further on than the last one.
package com.smaato.sdk.ad;

import com.smaato.sdk.flow.Flow;

import java.util.ArrayList;
import java.util.List;

public abstract class StateMachine<E, S> {
    /** Every state taken, oldest first. */
    public final List<S> history;
    private S currentState;
    private E lastEvent;

    protected StateMachine(int capacity) {
        history = new ArrayList<>(capacity);
        currentState = initialState();
        history.add(currentState);
    }

    public abstract S initialState();

    public abstract Flow<S> mapEventToState(E event);

    public abstract E downEvent(E first, E second);

    public final S currentState() {
        return currentState;
    }

    public final synchronized void dispatch(E event) {
        if (lastEvent != null && downEvent(lastEvent, event) == lastEvent) return;
        lastEvent = event;
        mapEventToState(event).subscribe(state -> {
            currentState = state;
            history.add(state);
        });
    }
}
