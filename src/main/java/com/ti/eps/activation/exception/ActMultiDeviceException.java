package com.ti.eps.activation.exception;

/**
 * More than one handheld is connected.
 */
public class ActMultiDeviceException extends ActException
{
    private static final long serialVersionUID = 1L;

    public ActMultiDeviceException(String message) {
        super(message);
    }
}
