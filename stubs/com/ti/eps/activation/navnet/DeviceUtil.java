/*
 * Stand-in for the handheld link library: no handheld can be connected to this build. The
 * connected handhelds are the files in the directory that the system property
 * activation.devices.dir names, one file a device: its name is the device ID, its text the
 * device version.
 */
package com.ti.eps.activation.navnet;

import com.ti.eps.activation.exception.ActException;
import com.ti.eps.activation.exception.ActMultiDeviceException;
import com.ti.eps.activation.exception.ActNoDeviceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DeviceUtil
{
    private static String logDir;

    /** Opens the link; saveDeviceId() writes into logDir. */
    public static void init(String logDir) throws ActException {
        DeviceUtil.logDir = logDir;
    }

    private static File[] devices() {
        String dir = System.getProperty("activation.devices.dir");
        File[] devices = dir == null ? null : new File(dir).listFiles();
        return devices == null ? new File[0] : devices;
    }

    private static File device() throws ActException {
        File[] devices = devices();
        if (devices.length == 0)
            throw new ActNoDeviceException("No handheld is connected");
        if (devices.length > 1)
            throw new ActMultiDeviceException(devices.length + " handhelds are connected");
        return devices[0];
    }

    public static boolean isConnected() {
        return devices().length > 0;
    }

    public static String getDeviceId() throws ActException {
        return device().getName();
    }

    public static String getDeviceVersion() throws ActException {
        try {
            return new String(Files.readAllBytes(device().toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new ActException("Cannot read the handheld: " + e.getMessage());
        }
    }

    /** Writes the connected handheld's ID into deviceId.txt in the log directory. */
    public static void saveDeviceId() throws ActException {
        try {
            Files.write(new File(logDir, "deviceId.txt").toPath(), getDeviceId().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ActException("Cannot save the device ID: " + e.getMessage());
        }
    }

    /** Closes the link. */
    public static void shutdown() throws ActException {
    }
}
