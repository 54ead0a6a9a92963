/*
 * Stand-in for the licence-manager library's utilities.
 */
package com.ti.eps.sda;

import com.ti.eps.sda.prefs.SDAPrefRules;

import java.nio.file.Files;
import java.nio.file.Paths;

public class SDAUtil
{
    /**
     * @return the purchase address of the preferences, by default http://education.example
     */
    public static String getPurchaseUrl() {
        return SDAPrefRules.get("purchaseUrl", "http://education.example");
    }

    /**
     * @param dir a directory, null for the current one
     * @return true if files can be written in it
     */
    public static boolean hasWriteAccess(String dir) {
        return Files.isWritable(Paths.get(dir == null ? "." : dir));
    }
}
