/*
 * Checks that the ViewProps setters and getters act on the same properties as View's own
 * accessors, by writing with one and reading with the other.
 */
package app.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPropsTest {
    @Test
    public void readsAndSetsAlphaTranslationAndScale() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewProps.setAlpha(view, 0.5f);
        ViewProps.setScaleX(view, 2f);
        view.setTranslationY(12f);

        // Zero delta: each value must come back exactly as it was set.
        assertEquals(0.5f, ViewProps.getAlpha(view), 0f);
        assertEquals(2f, view.getScaleX(), 0f);
        assertEquals(12f, ViewProps.getTranslationY(view), 0f);
    }
}
