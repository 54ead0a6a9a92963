package com.ti.eps.activation.utils;

import com.ti.eps.activation.ActivationUI;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Reads key.conf in the licence directory, a properties file: "key" is the serial number that
 * silent activation uses, and "activation" is false when the deployment turns activation off.
 */
public class KeyConfFileReader
{
    /**
     * @return true if key is a serial number: letters, digits and dashes, at least one
     */
    public static boolean isCorrectKey(String key) {
        return key != null && key.matches("[A-Za-z0-9-]+");
    }

    /**
     * @return the serial number of key.conf, "" when there is none
     */
    public static String getKey() {
        return read().getProperty("key", "");
    }

    /**
     * @return true if key.conf holds a correct key and turns activation off
     */
    public static boolean isCorrectKeyFalseActivation() {
        Properties conf = read();
        return isCorrectKey(conf.getProperty("key")) && "false".equalsIgnoreCase(conf.getProperty("activation"));
    }

    private static Properties read() {
        Properties conf = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get(ActivationUI.getFlowModel().getLicenseDir(), "key.conf"))) {
            conf.load(in);
        } catch (IOException e) {
            // no key.conf: no key, and activation stays on
        }
        return conf;
    }
}
