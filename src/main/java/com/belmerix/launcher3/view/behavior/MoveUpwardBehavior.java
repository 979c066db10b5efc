package com.belmerix.launcher3.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import k.i.m.q_2;
import k.i.m.t_2;

/**
 * A behavior that moves a view upward while a snackbar is shown.
 */
@Keep
public class MoveUpwardBehavior extends CoordinatorLayout.c<View> {

    public MoveUpwardBehavior() {
        super();
    }

    public MoveUpwardBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only Snackbar layouts trigger the callbacks below; changes in other siblings are
        // ignored.
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
            View dependency) {
        // min(0, …) keeps the offset at zero or below, so the child only ever moves up. A
        // difference of 30 leaves it at 0, and -120 moves it 120 px up.
        float translationY = Math.min(0, q_2.B(dependency) - dependency.getHeight());
        child.setTranslationY(translationY);
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        t_2 vpa = q_2.a(child);
        vpa.g(0f);
        View view = vpa.a.get();
        // The referenced view may already be gone, so it is checked before its animation starts.
        if (view != null) {
            view.animate().start();
        }
    }
}
