// Stand-in for Smaato's flow Emitter (not served).
package com.smaato.sdk.flow;

public interface Emitter<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
