/*
 * Stand-in for the licence-manager library's identity of the application asking for a licence.
 */
package com.ti.eps.sda;

public class SDAClientIdentifier
{
    final String appId;
    final int productId;

    public SDAClientIdentifier(String appId, String appName, String version, int productId, String unused1,
            String unused2) {
        this.appId = appId;
        this.productId = productId;
    }
}
