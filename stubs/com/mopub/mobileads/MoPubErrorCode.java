// Stand-in for MoPub's MoPubErrorCode (not served): the error codes the stand-ins answer with.
package com.mopub.mobileads;

/**
 * Only two codes; MoPub's enum has many more.
 */
public enum MoPubErrorCode {
    NO_FILL(1, "No ads found."),
    NETWORK_INVALID_STATE(2, "Ad not ready.");

    private final int intCode;
    private final String message;

    MoPubErrorCode(int intCode, String message) {
        this.intCode = intCode;
        this.message = message;
    }

    public int getIntCode() {
        return intCode;
    }

    @Override
    public String toString() {
        return message;
    }
}
