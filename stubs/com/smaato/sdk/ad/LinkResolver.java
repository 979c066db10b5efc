// Stand-in for Smaato's LinkResolver (not served): a link becomes a view intent, without redirects.
package com.smaato.sdk.ad;

import android.content.Intent;
import android.net.Uri;

import com.smaato.sdk.flow.Flow;

public class LinkResolver {
    public Flow<Intent> resolve(String url) {
        return Flow.just(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
