/*
 * CoordinatorLayout calls onDependentViewChanged whenever a snackbar layout in the same parent
 * moves or resizes, and onDependentViewRemoved when it leaves. The child's translationY follows
 * the snackbar and animates back to 0 afterwards.
 */
package com.belmerix.launcher3.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * A behavior that moves a view upward while a snackbar is shown.
 */
@Keep
public class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {

    public MoveUpwardBehavior() {
        super();
    }

    /**
     * CoordinatorLayout uses this constructor when the behavior is named in a layout attribute.
     */
    public MoveUpwardBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
            View dependency) {
        // Example: a 144 px snackbar fully in place (translation 0) gives -144, and one halfway in
        // (translation 72) gives -72. The min keeps the child from ever moving below its own
        // position.
        float translationY = Math.min(0, ViewCompat.getTranslationY(dependency) - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(child);
        animator.translationY(0f);
        // start() checks that the referenced view is still there before its animation starts.
        animator.start();
    }
}
