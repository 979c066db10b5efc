/*
 * Boots the app inside Robolectric against a local web server and prints each screen it reaches as
 * an indented view tree. start() points the app's HTTP client at a MockWebServer, runs the
 * androidx.startup provider and builds the first intent from system properties. It then follows up
 * to three screens, letting queued work settle before printing each one. print walks the visible
 * views depth-first, adding two spaces of indent per level.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.belmerix.news.TestApp;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does (the manifest's Application, then the launcher activity, or the
 * activity named by -Dstart.activity with string extras -Dstart.extras=key=value,... and the stored
 * feed named by -Dstart.feed under rss_feed) and prints what is on the screen. Run only by name
 * (README); the normal test run excludes it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Formats the run's own time in the RSS pubDate style, so both sample stories are dated now.
     */
    private static final String NOW = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", java.util.Locale.US)
            .format(new java.util.Date());
    /**
     * Two items with local links, served for every request whose path names neither trending nor
     * hosts.
     */
    private static final String SAMPLE_FEED = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Sample</title>"
            + "<item><title>Sample story one</title><link>http://localhost/1</link><description>First sample story.</description><pubDate>" + NOW + "</pubDate></item>"
            + "<item><title>Sample story two</title><link>http://localhost/2</link><description>Second sample story.</description><pubDate>" + NOW + "</pubDate></item>"
            + "</channel></rss>";

    @Test
    public void start() throws Exception {
        // The app's servers are not reachable here: its shared HTTP client is sent to a local
        // server with a sample feed, and the manifest's startup provider runs as on a device.
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The checks run in order: a path containing trending gets an empty topic list,
                // one containing hosts gets an empty body, and any other path gets the sample
                // feed.
                return new MockResponse().setBody(path.contains("trending") ? "{\"trending_topics\": []}"
                        : path.contains("hosts") ? "" : SAMPLE_FEED);
            }
        });
        TestApp.INSTANCE.serveLocally(server);
        Robolectric.setupContentProvider(InitializationProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        // Any other value becomes an explicit component in the app's own package.
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        // Only the launcher branch can give null, when no activity is the package's launch entry.
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        // An unset property splits into one empty string and adds nothing. Each pair splits at its
        // first =, so a=b=c gives key a and value b=c, and a piece without = is skipped.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        String feed = System.getProperty("start.feed", "");
        if (!feed.isEmpty()) {
            // The title is first resolved to an id, and the stored feed with that id goes under
            // rss_feed.
            app.resources.data.FeedDao feeds = TestApp.INSTANCE.getComponent().feedDao();
            intent.putExtra("rss_feed", feeds.findById(feeds.findIdByTitle(feed)));
        }
        // A screen that finishes at once (the splash) hands on to the next: follow it.
        for (int hop = 0; hop < 3 && intent != null; hop++) {
            // The intent names its class, so the activity type is loaded by that name; a class
            // that does not exist ends the run with ClassNotFoundException.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // lets background loads (database, network) come back to the main thread
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // The Application class is printed once, together with the first screen.
            System.out.println((hop == 0 ? "Application: " + context.getClass().getName() + "\n" : "")
                    + "Activity: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
            print(activity.getWindow().getDecorView(), "");
            // Takes the next started intent still queued, or null when none was started.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
    }

    private static void print(View view, String indent) {
        // Gone and invisible views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView, buttons included, also prints its text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
