// Stand-in for Smaato's Schedulers (not served): the loader only keeps it.
package com.smaato.sdk.util;

public final class Schedulers {
}
