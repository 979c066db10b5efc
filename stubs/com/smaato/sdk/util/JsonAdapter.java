// Stand-in for Smaato's JsonAdapter (not served): reads one value from JSON.
package com.smaato.sdk.util;

import android.util.JsonReader;

import java.io.IOException;

public interface JsonAdapter<T> {
    T fromJson(JsonReader reader) throws IOException;
}
