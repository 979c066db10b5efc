// Stand-in for Smaato's NetState (not served).
package com.smaato.sdk.sys;

public enum NetState { AVAILABLE, UNAVAILABLE }
