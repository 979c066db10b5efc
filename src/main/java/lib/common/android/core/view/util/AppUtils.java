/*
 * Binds Smaato native-ad assets to views, skipping any view or asset that is absent.
 */
package lib.common.android.core.view.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smaato.sdk.nativead.NativeAdAssets;
import com.smaato.sdk.res.ImageLoader;
import com.smaato.sdk.util.Consumer;

/** Binding helpers of the native-ad renderer. */
public final class AppUtils {
    private AppUtils() {
    }

    /** Sets the text when there is a view and a non-empty text. */
    public static void bindText(TextView view, String text) {
        if (view != null && !TextUtils.isEmpty(text)) view.setText(text);
    }

    /** Shows the image's drawable, or loads its URI off the main thread, in an ImageView. */
    public static void bindImage(ImageLoader imageLoader, View view, NativeAdAssets.Image image) {
        // A null view is skipped too, because instanceof is false for null.
        if (!(view instanceof ImageView) || image == null) return;
        ImageView imageView = (ImageView) view;
        if (image.drawable() != null) {
            imageView.setImageDrawable(image.drawable());
        } else if (image.uri() != null) {
            // The load runs on AsyncTask's shared pool, and the bitmap is posted back to the view,
            // because views may only be changed on the UI thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> imageLoader.load(image.uri())
                    .subscribe(bitmap -> imageView.post(() -> imageView.setImageBitmap(bitmap))));
        }
    }

    public static void acceptOnClick(Consumer<String> consumer, String url, View view) {
        // Passes the URL on as it is, null included.
        consumer.accept(url);
    }
}
