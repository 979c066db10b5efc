// Stand-in for Smaato's Disposables (not served): disposes everything added to it at once.
package com.smaato.sdk.util;

import java.util.ArrayList;

public final class Disposables extends ArrayList<Disposable> {
    public synchronized void dispose() {
        for (Disposable disposable : this) disposable.dispose();
        clear();
    }
}
