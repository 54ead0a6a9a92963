package com.ti.eps.activation.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * Looks up the wizard's texts in its message bundle.
 */
public class ActivationMessageUtils
{
    private static final Logger LOG = Logger.getLogger(ActivationMessageUtils.class.getName());

    private static final String BUNDLE = "com.ti.eps.activation.messages";

    /**
     * @return the message under key, or "###" when the bundle has none
     */
    public static String lookupMessage(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE).getString(key);
        } catch (MissingResourceException e) {
            LOG.warning("No message for " + key);
            return "###";
        }
    }
}
