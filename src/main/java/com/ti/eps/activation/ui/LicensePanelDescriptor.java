package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.client.ui.ClientAppWelcomePanelDescriptor;

/**
 * The licence agreement step. Once it is accepted, Next finishes a chosen trial, goes on to the
 * handheld for the product that activates through one, or else activates.
 */
public class LicensePanelDescriptor extends WizardFlowPanelDescriptor
{
    public static final String IDENTIFIER = "LICENSE_PANEL";

    private LicensePanel licensePanel;

    public LicensePanelDescriptor(WizardFlowModel flowModel) {
        super(flowModel);
        licensePanel = new LicensePanel(this);
        licensePanel.setName("act.license.panel");
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(licensePanel);
    }

    @Override
    public void aboutToDisplayPanel() {
        licensePanel.setAccepted(getFlowModel().isLicenseAgreed());
    }

    @Override
    public Object getNextPanelDescriptor() {
        if (getFlowModel().isTrialSelected())
            return FINISH;
        if (getFlowModel().getProductId() == ClientActivationUI.PROD_ID_NAVIGATOR)
            return ConnectHandheldPanelDescriptor.IDENTIFIER;
        if (InternetActivation.doActivation(getFlowModel()) == ActivationUI.ACTIVATION_SUCCESSFUL)
            return "SUCCESS_PANEL";
        return "INTERNET_ACTIVATION_FAILED_PANEL";
    }

    /** Back to the client's welcome step when the trial was chosen there (clearing that choice), else to the serial number. */
    @Override
    public Object getBackPanelDescriptor() {
        if (getFlowModel().isTrialSelected()) {
            getFlowModel().setTrialSelected(false);
            return ClientAppWelcomePanelDescriptor.IDENTIFIER;
        }
        return ActivationInputPanelDescriptor.IDENTIFIER;
    }
}
