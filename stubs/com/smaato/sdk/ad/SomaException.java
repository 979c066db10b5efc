// Stand-in for Smaato's SomaException (not served): an ad-request failure of a given type.
package com.smaato.sdk.ad;

import java.io.IOException;

public class SomaException extends IOException {
    public enum Type { NO_CONTENT }

    public final Type type;

    public SomaException(Type type, String message) {
        super(message);
        this.type = type;
    }
}
