/*
 * Stand-in for the AppIron client SDK's exception (see AppIron): the refusal with its error code.
 */
package com.barun.appiron.android;

public class AppIronException extends Exception {

    private final int errorCode;

    public AppIronException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
