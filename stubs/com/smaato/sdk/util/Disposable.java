// Stand-in for Smaato's Disposable (not served).
package com.smaato.sdk.util;

import java.util.Collection;

public interface Disposable {
    void dispose();

    default void addTo(Collection<Disposable> disposables) {
        disposables.add(this);
    }
}
