package com.ti.eps.activation.jni;

/**
 * The application that activation runs for.
 */
public class Activation
{
    /**
     * The application ID, one of the APP_ID_ constants of ClientActivationUI. The host application
     * sets it, or the -p parameter of the stand-alone wizard.
     */
    public static String APP_ID = "";

    public static String getAppId() {
        return APP_ID;
    }
}
