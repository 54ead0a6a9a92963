/*
 * Stand-in for the licensing SDK's LSAPIHelper: this build has no licensing library. It answers
 * the calls that SfntApi makes: the machine fingerprints are this machine's network hardware
 * addresses, and no licence is ever added.
 */
package com.sfnt.rms;

import com.sfnt.rms.structs.Challenge;
import com.sfnt.rms.structs.Int32Buffer;
import com.sfnt.rms.structs.MachineId;
import com.sfnt.rms.structs.NativeStringBuffer;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.CRC32;

public class LSAPIHelper
{
    private static final Logger LOG = Logger.getLogger(LSAPIHelper.class.getName());

    /** No more fingerprints past the last index. */
    public static final int VLS_ERROR_NO_MORE_FINGERPRINT_VALUE = 211;
    /** The licence could not be added: no licence service runs here. */
    public static final int VLS_ADD_LICENSE_FAILED = 93;

    public static void init(String configFile) {
        LOG.fine("init " + configFile);
    }

    public static int VLSsetFileName(int type, String fileName, Object unused1, Object unused2) {
        LOG.fine("licence file " + fileName);
        return 0;
    }

    public static int VLSinitialize() {
        LOG.fine("VLSinitialize");
        return 0;
    }

    public static int VLSsetContactServer(String server) {
        LOG.fine("contact server " + server);
        return 0;
    }

    public static int VLSerrorHandle(int flag) {
        return 0;
    }

    public static void VLS_CLEANUP() {
        LOG.fine("VLS_CLEANUP");
    }

    public static int VLSaddFeatureToFile(String license, String unused1, String unused2, Challenge challenge) {
        return VLS_ADD_LICENSE_FAILED;
    }

    public static int VLSinitMachineID(MachineId machineId) {
        machineId.fingerprint = null;
        return 0;
    }

    /**
     * Reads fingerprint number index: the hardware address of the network interface of that
     * index, by interface name.
     */
    public static int VLSgetNumberedMachineID(int lockSelector, MachineId machineId, Int32Buffer selector,
            int kind, int index, int unused) {
        List<String> addresses = new ArrayList<String>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = nif.getHardwareAddress();
                if (address != null && address.length > 0)
                    addresses.add(nif.getName() + "=" + toHex(address));
            }
        } catch (SocketException e) {
            LOG.fine("no network interfaces: " + e);
        }
        Collections.sort(addresses);
        if (index >= addresses.size())
            return VLS_ERROR_NO_MORE_FINGERPRINT_VALUE;
        machineId.fingerprint = addresses.get(index).substring(addresses.get(index).indexOf('=') + 1);
        selector.set(lockSelector);
        return 0;
    }

    /** Writes the lock code of the fingerprint for the selector. */
    public static int VLSmachineIDToLockCodeEx(MachineId machineId, int selector, NativeStringBuffer lockCode,
            int size, int flag) {
        CRC32 crc = new CRC32();
        crc.update((selector + ":" + machineId.fingerprint).getBytes());
        String code = String.format("*%X%08X", selector, crc.getValue());
        lockCode.buffer.set(code.length() > size ? code.substring(0, size) : code);
        return 0;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes)
            hex.append(String.format("%02X", b));
        return hex.toString();
    }
}
