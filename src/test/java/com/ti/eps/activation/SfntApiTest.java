/*
 * Checks the licensing wrapper against this machine: one distinct locking code per network
 * hardware address, up to the selector count, and an added licence that does not succeed.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ti.eps.activation.service.SfntApi;
import com.ti.eps.activation.ui.WizardFlowModel;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class SfntApiTest
{
    @Test
    public void oneLockingCodePerFingerprintOfThisMachine() throws Exception {
        int fingerprints = 0;
        // Counts interfaces with a non-empty hardware address; with none, for example, the list of
        // codes must be empty.
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
            fingerprints += nif.getHardwareAddress() != null && nif.getHardwareAddress().length > 0 ? 1 : 0;
        List<String> codes = SfntApi.createSFNTApi(new WizardFlowModel()).getLockingCode(SfntApi.TI_LOCK_SELECTOR_COUNT);
        assertEquals(Math.min(fingerprints, SfntApi.TI_LOCK_SELECTOR_COUNT), codes.size());
        assertEquals(codes.size(), new HashSet<String>(codes).size());
    }

    @Test
    public void addingALicenceFailsWithTheLicensingStatus() throws Exception {
        assertNotEquals(ActivationUI.ACTIVATION_SUCCESSFUL, SfntApi.createSFNTApi(new WizardFlowModel()).addLicense("OQc+xojma5i"));
    }
}
