// Stand-in for Audience Network's AdError (not served by any registry here).
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    /**
     * The error code is dropped here, while the real AdError keeps it for getErrorCode.
     */
    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
