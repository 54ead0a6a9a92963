/*
 * Stand-in for the licence-manager library's access to the licence: no licence service runs
 * here, so every licence is refused and there is no trial.
 */
package com.ti.eps.sda;

import com.ti.eps.sda.exception.SDAException;

public class SDALMAccess
{
    /** The code of "no licence". */
    public static final String NO_LICENSE = "c01";

    public static void loadLicense() throws SDAException {
        throw new SDAException(NO_LICENSE, "No licence is installed");
    }

    public static boolean hasTrialLicense() {
        return false;
    }

    public static int getTrialRemainingDays() {
        return 0;
    }

    public static void loadLicenseMgr(String featureName, String featureVersion, SDAValidationListener listener,
            SDAClientIdentifier client) throws SDAException {
        throw new SDAException(NO_LICENSE, "No licence manager for " + client.appId + " " + client.productId);
    }
}
