/*
 * Checks that AttributeControllerHolder builds the PreferenceController named by the
 * controllerClass attribute. It yields null when the name cannot be loaded or when no attribute
 * set is given.
 */
package app.settings.controllers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControllerHolderTest {
    /**
     * Public and static with a public Context constructor, so the holder can create it by
     * reflection from its class name.
     */
    public static class SampleController extends PreferenceController {
        public SampleController(Context context) {
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private PreferenceController controllerFor(String name) {
        return new ControllerHolder.AttributeControllerHolder(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.controllerClass, name).build()).getController();
    }

    @Test
    public void createsTheControllerNamedByTheAttribute() {
        assertTrue(controllerFor(SampleController.class.getName()) instanceof SampleController);
    }

    @Test
    public void unknownOrRelativeMissingClassGivesNoController() {
        // The name starts with a dot and matches no existing class, and the holder returns null
        // instead of throwing.
        assertNull(controllerFor(".Missing"));
        assertNull(new ControllerHolder.AttributeControllerHolder(context, null).getController());
    }
}
