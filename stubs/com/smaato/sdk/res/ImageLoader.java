// Stand-in for Smaato's ImageLoader (not served): downloads and decodes a bitmap through the given client.
package com.smaato.sdk.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.net.Call;
import com.smaato.sdk.net.Request;
import com.smaato.sdk.net.Response;

import java.io.IOException;

public class ImageLoader {
    private final Call.Factory callFactory;

    public ImageLoader(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    public Flow<Bitmap> load(Uri uri) {
        return Flow.create(emitter -> {
            try (Response response = callFactory.newCall(Request.get(uri.toString())).execute()) {
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().source());
                if (bitmap == null) throw new IOException("not an image: " + uri);
                emitter.onNext(bitmap);
                emitter.onComplete();
            } catch (IOException e) {
                emitter.onError(e);
            }
        });
    }
}
