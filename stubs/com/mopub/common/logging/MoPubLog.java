// Stand-in for MoPub's MoPubLog (not served): the log levels a configuration names.
package com.mopub.common.logging;

public final class MoPubLog {
    /**
     * MoPub's LogLevel also has INFO.
     */
    public enum LogLevel { DEBUG, NONE }
}
