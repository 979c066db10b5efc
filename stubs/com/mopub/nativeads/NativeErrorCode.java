// Stand-in for MoPub's NativeErrorCode (not served): the codes the stand-in fails with.
package com.mopub.nativeads;

/**
 * MoPub's enum has many more.
 */
public enum NativeErrorCode {
    NETWORK_NO_FILL(1),
    NATIVE_RENDERER_CONFIGURATION_ERROR(2);

    private final int intCode;

    NativeErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
