/*
 * Reads and writes a view's alpha, translation and scale through one of two paths, chosen by
 * ViewTransformAnimation.LEGACY. On older platform levels, each view gets a ViewTransformAnimation
 * that stores the values and applies them while drawing. Otherwise the View's own property methods
 * are used. The legacy setters do nothing when the value is unchanged. When a scale or translation
 * value does change, the setter records the old bounds, stores the value and then invalidates the
 * union of the old and new bounds in the parent.
 */
package app.view;

import android.view.View;

import app.view.compat.ViewTransformAnimation;

public final class ViewProps {
  public static float getAlpha(View view) {
    if (ViewTransformAnimation.LEGACY) {
      return ViewTransformAnimation.forView(view).alpha;
    } else {
      return view.getAlpha();
    }
  }

  public static float getTranslationX(View view) {
    if (ViewTransformAnimation.LEGACY) {
      // The legacy transform has no horizontal translation.
      ViewTransformAnimation.forView(view);
      return 0f;
    } else {
      return view.getTranslationX();
    }
  }

  public static float getTranslationY(View view) {
    if (ViewTransformAnimation.LEGACY) {
      return ViewTransformAnimation.forView(view).translationY;
    } else {
      return view.getTranslationY();
    }
  }

  public static void setAlpha(View view, float value) {
    if (ViewTransformAnimation.LEGACY) {
      ViewTransformAnimation transform = ViewTransformAnimation.forView(view);
      if (transform.alpha != value) {
        transform.alpha = value;
        // Alpha does not move the bounds, so only the view itself is invalidated, and only while
        // it is still reachable.
        view = transform.viewRef.get();
        if (view != null) {
          view.invalidate();
        }
      }
    } else {
      view.setAlpha(value);
    }
  }

  public static void setScaleX(View view, float value) {
    if (ViewTransformAnimation.LEGACY) {
      ViewTransformAnimation transform = ViewTransformAnimation.forView(view);
      if (transform.scaleX != value) {
        // The old bounds must be captured before the value changes, so that the area the view
        // leaves is repainted along with its new area.
        transform.updateBounds();
        transform.scaleX = value;
        transform.invalidateBounds();
      }
    } else {
      view.setScaleX(value);
    }
  }

  public static void setScaleY(View view, float value) {
    if (ViewTransformAnimation.LEGACY) {
      ViewTransformAnimation transform = ViewTransformAnimation.forView(view);
      if (transform.scaleY != value) {
        transform.updateBounds();
        transform.scaleY = value;
        transform.invalidateBounds();
      }
    } else {
      view.setScaleY(value);
    }
  }

  public static void setTranslationY(View view, float value) {
    if (ViewTransformAnimation.LEGACY) {
      ViewTransformAnimation transform = ViewTransformAnimation.forView(view);
      if (transform.translationY != value) {
        transform.updateBounds();
        transform.translationY = value;
        transform.invalidateBounds();
      }
    } else {
      view.setTranslationY(value);
    }
  }
}
