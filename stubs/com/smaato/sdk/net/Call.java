// Stand-in for Smaato's net Call (not served).
package com.smaato.sdk.net;

import java.io.IOException;

public interface Call {
    Response execute() throws IOException;

    interface Factory {
        Call newCall(Request request);
    }
}
