// Stand-in for Smaato's flow Action1 (not served).
package com.smaato.sdk.flow;

public interface Action1<T> {
    void invoke(T value) throws Throwable;
}
