/*
 * Stand-in for the licence-manager library's exception; getMsgCode() tells the kind, such as
 * "c02" for an expired subscription.
 */
package com.ti.eps.sda.exception;

public class SDAException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final String msgCode;

    public SDAException(String msgCode, String message) {
        super(message);
        this.msgCode = msgCode;
    }

    public String getMsgCode() {
        return msgCode;
    }
}
