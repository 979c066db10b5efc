// Stand-in for Smaato's IntentLauncher (not served): starts the intent from the given context.
package com.smaato.sdk.res;

import android.content.Context;
import android.content.Intent;

public class IntentLauncher {
    private final Context context;

    public IntentLauncher(Context context) {
        this.context = context;
    }

    public void launch(Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
