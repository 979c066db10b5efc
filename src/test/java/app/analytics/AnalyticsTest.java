/*
 * Checks the analytics wrapper through its initializer: creating it publishes a shared instance
 * and seeds the install_version and user_id properties. Each logged event also gets an
 * isLauncherDefault flag, and user properties outlive the wrapper that set them. Both tests start
 * from cleared static state, so the order they run in does not matter.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.belmerix.launcher3.app.FirebaseRequestsInitializer;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before and after each test because the wrapper, its initialized flag and the analytics
     * singleton are static. A leftover instance would make getInstance return the previous test's
     * object and break assertSame.
     */
    @Before
    @After
    public void reset() {
        Analytics.instance = null;
        Analytics.initialized = false;
        FirebaseAnalytics.instance = null;
    }

    @Test
    public void initializerMakesTheSharedInstanceThatLogsAndKeepsProperties() {
        Analytics analytics = new FirebaseRequestsInitializer().create(app);
        // Drains the main looper so any work posted to the main thread during creation has run
        // before the shared instance and its seeded properties are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertSame(analytics, Analytics.getInstance(app));
        assertEquals("1.0", analytics.getUserProperty("install_version"));
        assertTrue(analytics.getUserProperty("user_id").length() > 0);

        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Registers a component of this app as the preferred home activity, which the test expects
        // to show up as isLauncherDefault true on the next logged event.
        app.getPackageManager().addPreferredActivity(home, 0, null, new ComponentName(app, "Home"));
        analytics.logEvent("ad_banner_loaded", Collections.singletonMap("screen", "news"), null);
        Bundle logged = FirebaseAnalytics.getInstance(app).events.get(0).second;
        assertEquals("news", logged.getString("screen"));
        assertTrue(logged.getBoolean("isLauncherDefault"));

        analytics.setUserProperty("attribution_network", "Organic");
        // A brand-new wrapper reads back the value, so properties are persisted rather than held
        // only in the instance that set them.
        assertEquals("Organic", new Analytics(app).getUserProperty("attribution_network"));
    }

    @Test
    public void nullVersionNameLeavesInstallVersionUnset() {
        // Clears the package's versionName before the wrapper is created; the user class property
        // is still expected to be seeded even though install_version stays null.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = null;
        Analytics analytics = new FirebaseRequestsInitializer().create(app);
        assertNull(analytics.getUserProperty("install_version"));
        assertFalse(analytics.getUserProperty("UserClass").isEmpty());
    }
}
