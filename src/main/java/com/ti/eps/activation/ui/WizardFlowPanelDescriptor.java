package com.ti.eps.activation.ui;

import com.ti.eps.activation.wizard.WizardPanelDescriptor;

/**
 * A wizard step of the activation flow: it reads and writes the shared {@link WizardFlowModel}.
 */
public abstract class WizardFlowPanelDescriptor extends WizardPanelDescriptor
{
    private final WizardFlowModel flowModel;

    public WizardFlowPanelDescriptor(WizardFlowModel flowModel) {
        this.flowModel = flowModel;
    }

    public WizardFlowModel getFlowModel() {
        return flowModel;
    }
}
