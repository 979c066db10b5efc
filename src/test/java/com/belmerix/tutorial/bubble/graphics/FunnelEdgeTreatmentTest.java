/*
 * Draws one edge of length 100 with a FunnelEdgeTreatment built from 20, 10 and 0.5 into a
 * ShapePath. It turns that into a Path with an identity matrix and checks the path's exact bounds:
 * x from 0 to 100 and y from -10 to 0. So the point rises off the edge on the negative-y side and
 * the path spans the whole edge.
 */
package com.belmerix.tutorial.bubble.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.google.android.material.shape.ShapePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunnelEdgeTreatmentTest {
    @Test
    public void drawsTheFunnelPointOnTheEdge() {
        ShapePath shapePath = new ShapePath();
        new FunnelEdgeTreatment(20f, 10f, 0.5f).getEdgePath(100f, 0f, 1f, shapePath);
        Path path = new Path();
        shapePath.applyToPath(new Matrix(), path);
        RectF bounds = new RectF();
        // Passing true computes the bounds from the curve itself rather than its control points.
        path.computeBounds(bounds, true);

        assertEquals(new RectF(0f, -10f, 100f, 0f), bounds);
    }
}
