package com.ti.eps.activation.ui;

import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.service.SfntApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.Data;

/**
 * What the activation wizard knows of the product, the licence and the user's choices, shared by
 * its panels.
 */
@Data
public class WizardFlowModel
{
    /** "" means the current directory. */
    private String licenseDir = "";
    private String licenseFileName = "activation.lic";
    private String clientApp = "";
    private int productId;
    private String productName;
    private String productVersion = "N/A";
    /** One of the CONF_ constants of {@link ClientActivationUI}. */
    private int configurationId = ClientActivationUI.CONF_LEGACY;
    /** The serial number. */
    private String licenseNumber;
    private String deviceID;
    private String deviceVersion;
    private String previousDescriptor = "";
    private String hostName;
    private String os;
    private boolean launchedFromApp;
    private boolean licenseAgreed;
    private boolean trialSelected;
    private boolean purchaseAction;
    private boolean silentActivation;
    private boolean infoReadFromFile;
    private boolean activationSuccessful;

    public boolean isConcurrentActivation() {
        return configurationId == ClientActivationUI.CONF_CONCURRENT_PERPETUAL_LICENSE
                || configurationId == ClientActivationUI.CONF_CONCURRENT_SUBSCRIPTION_LICENSE;
    }

    public boolean isSingleUser() {
        return configurationId == ClientActivationUI.CONF_SYNGLE_USER_LICENSE;
    }

    public int getLockSelector() {
        return isConcurrentActivation() ? SfntApi.TI_LOCK_SELECTOR_SERVER : SfntApi.TI_LOCK_SELECTOR_CLIENT;
    }

    /**
     * @return true if the licence file can be written, or, while it does not exist, its directory.
     */
    public boolean canWrtieToLicenseFile() {
        Path file = Paths.get(licenseDir, licenseFileName).toAbsolutePath();
        return Files.exists(file) ? Files.isWritable(file) : Files.isWritable(file.getParent());
    }
}
