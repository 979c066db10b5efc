// Stand-in for Smaato's net Headers (not served): response headers by name.
package com.smaato.sdk.net;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Headers {
    public final Map<String, List<String>> values;

    public Headers(Map<String, List<String>> values) {
        this.values = values;
    }

    public static Headers empty() {
        return new Headers(Collections.emptyMap());
    }
}
