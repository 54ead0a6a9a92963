/*
 * An ActException subtype, so handlers of ActException also catch this case.
 */
package com.ti.eps.activation.exception;

/**
 * No handheld is connected.
 */
public class ActNoDeviceException extends ActException
{
    private static final long serialVersionUID = 1L;

    public ActNoDeviceException(String message) {
        super(message);
    }
}
