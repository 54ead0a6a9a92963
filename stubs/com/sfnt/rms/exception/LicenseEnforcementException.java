/*
 * Stand-in for the licensing SDK's exception of a failed call.
 */
package com.sfnt.rms.exception;

public class LicenseEnforcementException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public LicenseEnforcementException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
