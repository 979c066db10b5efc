/*
 * Draws a shape edge as a straight line with a triangular point raised at a fraction of the edge
 * length.
 */
package com.belmerix.tutorial.bubble.graphics;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

public class FunnelEdgeTreatment extends EdgeTreatment {

    public final float width;
    public final float height;
    public final float middle;


    public FunnelEdgeTreatment(float width, float height, float middle) {
        this.width = width;
        this.height = height;
        this.middle = middle;
    }

    @Override
    public void getEdgePath(
            float length, float interpolation,  float padding, ShapePath shapePath) {
        // Example: length 200, middle 0.5, width 20, height 10, padding 1 gives a base from 90 to
        // 110 and a tip at (100, -10), then a line on to 200. At padding 0 the triangle flattens
        // to a point.
        float averageMiddle = length * middle;
        shapePath.lineTo(averageMiddle - ((width * padding) / 2), 0.0f);
        shapePath.lineTo(averageMiddle, -height * padding);
        shapePath.lineTo(averageMiddle + ((width * padding) / 2), 0.0f);
        shapePath.lineTo(length, 0.0f);
    }
}
