// Stand-in for Smaato's Consumer (not served).
package com.smaato.sdk.util;

public interface Consumer<T> {
    void accept(T value);
}
