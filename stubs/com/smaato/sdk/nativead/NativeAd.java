// Stand-in for Smaato's NativeAd (not served): a loaded response with its state machine; no ad server behind it.
package com.smaato.sdk.nativead;

import com.smaato.sdk.ad.StateMachine;

import app.nativead.AdResponse;
import app.nativead.NativeAdStateMachine;

public final class NativeAd {
    /** What happens to an ad; later events sort after earlier ones. */
    public enum Event { LOAD, ADD_IN_VIEW, IMPRESSION, CLICK, EXPIRE, DESTROY }

    /** The states of an ad, in order. */
    public enum State {
        CREATED, LOADED, PRESENTED, IMPRESSED, CLICKED, COMPLETED, EXPIRED, DELETED;

        /** True while this state has not gone past the given one. */
        public boolean notAfter(State other) {
            return compareTo(other) <= 0;
        }
    }

    private final NativeAdRequest request;
    private final AdResponse response;
    private final StateMachine<Event, State> states = new NativeAdStateMachine();

    private NativeAd(NativeAdRequest request, AdResponse response) {
        this.request = request;
        this.response = response;
    }

    /** A loaded ad for the request. */
    public static NativeAd create(NativeAdRequest request, AdResponse response) {
        NativeAd ad = new NativeAd(request, response);
        ad.states.dispatch(Event.LOAD);
        return ad;
    }

    public NativeAdRequest request() {
        return request;
    }

    public AdResponse response() {
        return response;
    }

    public StateMachine<Event, State> states() {
        return states;
    }
}
