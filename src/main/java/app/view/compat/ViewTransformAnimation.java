/*
 * Emulates view alpha, vertical translation and scaling on platforms below API 11. It does this
 * with a zero-length, fill-after Animation whose transformation applies the stored values at draw
 * time. forView keeps one instance per view in a weak map and replaces it when the view's current
 * animation is some other object. applyTransform builds the matrix used both for drawing and for
 * computing bounds. updateBounds and invalidateBounds let a setter repaint the region that a
 * change uncovers.
 */
package app.view.compat;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
  /**
   * Build.VERSION.SDK holds the level as a string, so it is parsed here. Below 11, the View
   * property methods that ViewProps otherwise calls are not available.
   */
  public static final boolean LEGACY = Integer.valueOf(Build.VERSION.SDK).intValue() < 11; // Build.VERSION_CODES.HONEYCOMB
  /**
   * Keys are weak, and each value refers to its view only through a WeakReference, so an entry
   * does not itself keep its view alive.
   */
  public static final WeakHashMap<View, ViewTransformAnimation> instances = new WeakHashMap<>();

  public final Camera camera = new Camera();

  public float alpha = 1f;
  public float translationY;
  public float scaleX = 1f;
  public float scaleY = 1f;
  public final RectF boundsRect = new RectF();

  public final RectF tempBounds = new RectF();
  public final Matrix matrix = new Matrix();
  public final WeakReference<View> viewRef;

  public ViewTransformAnimation(View view) {
    // Zero duration with fill-after keeps the transformation applied once the animation has ended.
    setDuration(0);
    setFillAfter(true);
    view.setAnimation(this);
    viewRef = new WeakReference<>(view);
  }

  public static ViewTransformAnimation forView(View view) {
    ViewTransformAnimation transform = instances.get(view);
    // A new transform is made when the view's animation has been replaced by another, because the
    // stored one would no longer be applied.
    if (transform == null || transform != view.getAnimation()) {
      transform = new ViewTransformAnimation(view);
      instances.put(view, transform);
    }
    return transform;
  }

  @Override
  public void applyTransformation(float interpolatedTime, Transformation t) {
    View view = viewRef.get();
    if (view != null) {
      t.setAlpha(alpha);
      applyTransform(t.getMatrix(), view);
    }
  }

  public final void computeBounds(RectF out, View view) {
    out.set(0f, 0f, view.getWidth(), view.getHeight());
    Matrix matrix = this.matrix;
    matrix.reset();
    applyTransform(matrix, view);
    matrix.mapRect(out);
    // The matrix works in view-local coordinates. Offsetting by left and top moves the rectangle
    // into the parent's coordinates, which the parent's invalidate expects.
    out.offset(view.getLeft(), view.getTop());

    // Straighten the bounds.
    if (out.right < out.left) {
      float f = out.left;
      out.left = out.right;
      out.right = f;
    }
    if (out.bottom < out.top) {
      float f = out.top;
      out.top = out.bottom;
      out.bottom = f;
    }
  }

  public final void invalidateBounds() {
    View view = viewRef.get();
    if (view == null) {
      return;
    }

    if (view.getParent() != null) {
      RectF tempBounds = this.tempBounds;
      computeBounds(tempBounds, view);
      // The union with the bounds saved by updateBounds covers both the old and new positions.
      // Flooring and ceiling then round outward, so partly covered pixels are repainted too.
      tempBounds.union(boundsRect);

      ((View) view.getParent()).invalidate(
          (int) Math.floor(tempBounds.left),
          (int) Math.floor(tempBounds.top),
          (int) Math.ceil(tempBounds.right),
          (int) Math.ceil(tempBounds.bottom));
    }
  }

  public final void updateBounds() {
    View view = viewRef.get();
    if (view != null) {
      computeBounds(boundsRect, view);
    }
  }

  public final void applyTransform(Matrix m, View view) {
    float viewWidth = view.getWidth();
    float viewHeight = view.getHeight();
    float pivotX = viewWidth / 2;
    float pivotY = viewHeight / 2;

    float sx = scaleX;
    float sy = scaleY;
    // Scaling is about the centre. For a width of 100 and scaleX of 2, postScale spans 0 to 200,
    // and the shift is (200 − 100) × −0.5 = −50, giving −50 to 150.
    if (sx != 1 || sy != 1) {
      m.postScale(sx, sy);
      m.postTranslate((sx * viewWidth - viewWidth) * -(pivotX / viewWidth),
              (sy * viewHeight - viewHeight) * -(pivotY / viewHeight));
    }

    // The translation is added after scaling, so it is not itself scaled.
    m.postTranslate(0f, translationY);
  }
}
