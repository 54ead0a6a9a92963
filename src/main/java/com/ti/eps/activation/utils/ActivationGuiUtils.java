package com.ti.eps.activation.utils;

import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.jni.Activation;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Helpers of the activation wizard for the desktop it runs on.
 */
public class ActivationGuiUtils
{
    private static final Logger LOG = Logger.getLogger(ActivationGuiUtils.class.getName());

    public static boolean isMac() {
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }

    /**
     * Starts a program that outlives this one.
     * 
     * @param dir the directory it runs in, and where its executable is looked for first
     * @param commandLine the executable and its arguments, separated by blanks
     */
    public static void launchApplication(String dir, String commandLine) {
        LOG.info("Launching in " + dir + ": " + commandLine);
        String[] command = commandLine.trim().split("\\s+");
        File exe = new File(dir, command[0]);
        if (exe.exists())
            command[0] = exe.getPath();
        try {
            new ProcessBuilder(command).directory(new File(dir)).inheritIO().start();
        } catch (IOException e) {
            LOG.severe("Could not launch " + command[0] + ": " + e.getMessage());
        }
    }

    /**
     * Opens the address in the default browser.
     * 
     * @return the browser's process, null when none could start
     */
    public static Process launchDefaultBrowser(String url) {
        LOG.info("Opening in the browser: " + url);
        try {
            return new ProcessBuilder(isMac() ? "open" : "xdg-open", url).start();
        } catch (IOException e) {
            LOG.severe("Could not open the browser: " + e.getMessage());
            return null;
        }
    }

    /**
     * @param name an image under /images/ in the resources
     */
    public static ImageIcon createImageIcon(String name) {
        return new ImageIcon(ActivationGuiUtils.class.getResource("/images/" + name));
    }

    public static String getAppTitle() {
        return ActivationMessageUtils.lookupMessage("app." + Activation.getAppId() + ".title");
    }

    public static String getAppName() {
        return Activation.getAppId();
    }

    /**
     * @return the app ID of the product being activated
     */
    public static String getAppIDFromLicense() {
        return Activation.getAppId();
    }

    /** Sizes the window to its preferred size and centres it on the screen. */
    public static void setLocationRelativeToWizard(Window window) {
        window.setSize(window.getPreferredSize());
        window.setLocationRelativeTo(null);
    }

    public static String removeSlashAtEnd(String path) {
        return path.endsWith("/") || path.endsWith("\\") ? path.substring(0, path.length() - 1) : path;
    }

    /** Warns that the licence file cannot be written without administrator rights. */
    public static void displayNonAdminError(Component parent) {
        JOptionPane.showMessageDialog(parent, ActivationMessageUtils.lookupMessage("app.nonAdmin.message"),
                ActivationMessageUtils.lookupMessage("app.activation.title"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * @return true if the activation server answers
     */
    public static boolean isInternetReachable() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(InternetActivation.getServerUrl()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.getResponseCode();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
