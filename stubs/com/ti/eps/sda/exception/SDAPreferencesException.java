/*
 * Stand-in for the licence-manager library's exception of unreadable preferences.
 */
package com.ti.eps.sda.exception;

public class SDAPreferencesException extends SDAException
{
    private static final long serialVersionUID = 1L;

    public SDAPreferencesException(String message) {
        super("p01", message);
    }
}
