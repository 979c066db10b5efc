// Stand-in for Smaato's Views (not served): runs an action when a view is attached to a window.
package com.smaato.sdk.view;

import android.view.View;

import com.smaato.sdk.util.Consumer;
import com.smaato.sdk.util.Disposable;

public final class Views {
    private Views() {
    }

    /** Calls the action on each attach (at once if attached) until the given disposable is disposed. */
    public static void doOnAttach(View view, Consumer<Disposable> action) {
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                action.accept(() -> v.removeOnAttachStateChangeListener(this));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        view.addOnAttachStateChangeListener(listener);
        if (view.isAttachedToWindow()) listener.onViewAttachedToWindow(view);
    }
}
