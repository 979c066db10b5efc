/*
 * Checks a view before each draw and emits each tracking event once the view's visible area meets
 * that event's type, then completes when no events remain. Each call to track registers its own
 * listener with its own pending copy of the events, so separate calls do not share progress.
 */
package app.nativead;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.smaato.sdk.flow.Emitter;

import java.util.ArrayList;
import java.util.List;

/** Emits each tracking event once its view is on screen enough for the event's type. */
public final class ViewEventTracker {
    private final View view;

    public ViewEventTracker(View view) {
        this.view = view;
    }

    public void track(List<TrackingEvent> events, Emitter<TrackingEvent> emitter) {
        // A copy is taken so that removing fired events never changes the caller's list.
        final List<TrackingEvent> pending = new ArrayList<>(events);
        final ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect visible = new Rect();
                // Long products avoid int overflow on large views. A view of zero size has area 0,
                // so a VIEWABLE event can never fire for it.
                long area = (long) view.getWidth() * view.getHeight();
                long shown = view.isShown() && view.getGlobalVisibleRect(visible) ? (long) visible.width() * visible.height() : 0;
                // The loop walks a snapshot so that events can be removed from pending during it.
                for (TrackingEvent event : new ArrayList<>(pending)) {
                    // Example: a 100x200 view (area 20000) that shows 100x100 (10000) meets
                    // VIEWABLE, because 10000 * 2 >= 20000; any visible pixel meets IMPRESSION.
                    // Every event must be a TrackingEventImpl, or this cast throws.
                    boolean met = ((TrackingEventImpl) event).type == TrackingEvent.Type.VIEWABLE ? area > 0 && shown * 2 >= area : shown > 0;
                    if (met) {
                        pending.remove(event);
                        emitter.onNext(event);
                    }
                }
                // An empty events list completes on the first pre-draw.
                if (pending.isEmpty()) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    emitter.onComplete();
                }
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(listener);
    }
}
