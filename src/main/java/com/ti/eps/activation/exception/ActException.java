package com.ti.eps.activation.exception;

/**
 * A failure of the handheld link.
 */
public class ActException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ActException(String message) {
        super(message);
    }
}
