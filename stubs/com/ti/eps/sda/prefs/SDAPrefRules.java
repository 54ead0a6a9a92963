/*
 * Stand-in for the licence-manager library's preferences: a properties file named by the system
 * property sda.prefs.file; without it, every preference has its default.
 */
package com.ti.eps.sda.prefs;

import com.ti.eps.sda.exception.SDAPreferencesException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class SDAPrefRules
{
    /** @return where the activation log goes, "NULL" for nowhere */
    public static String getActivationLogLocation() throws SDAPreferencesException {
        return read().getProperty("activationLogLocation", "NULL");
    }

    /** @return the log directory of the preferences, else defaultDir */
    public static String getLogDirectory(String defaultDir) throws SDAPreferencesException {
        return read().getProperty("logDirectory", defaultDir);
    }

    public static boolean isFirstTrial() throws SDAPreferencesException {
        return Boolean.parseBoolean(read().getProperty("firstTrial", "true"));
    }

    /** @return the preference, or defaultValue when it is not set or cannot be read */
    public static String get(String name, String defaultValue) {
        try {
            return read().getProperty(name, defaultValue);
        } catch (SDAPreferencesException e) {
            return defaultValue;
        }
    }

    private static Properties read() throws SDAPreferencesException {
        Properties prefs = new Properties();
        String file = System.getProperty("sda.prefs.file");
        if (file != null && Files.exists(Paths.get(file))) {
            try (InputStream in = Files.newInputStream(Paths.get(file))) {
                prefs.load(in);
            } catch (IOException e) {
                throw new SDAPreferencesException("Cannot read " + file + ": " + e.getMessage());
            }
        }
        return prefs;
    }
}
