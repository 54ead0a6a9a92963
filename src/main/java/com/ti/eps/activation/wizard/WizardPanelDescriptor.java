package com.ti.eps.activation.wizard;

import java.awt.Component;

/**
 * Describes one step of a {@link Wizard}: the component it shows and where Next and Back lead.
 * Next and Back answer the identifier of the step to show, this step's own identifier to stay,
 * or one of {@link #FINISH} and {@link #EXIT} to close the wizard.
 */
public abstract class WizardPanelDescriptor
{
    /** Closes the wizard with {@link Wizard#FINISH_RETURN_CODE}. */
    public static final String FINISH = "FINISH";

    /** Closes the wizard with {@link Wizard#ERROR_RETURN_CODE}, unless it is closed already. */
    public static final String EXIT = "EXIT";

    private Wizard wizard;
    private Object panelIdentifier;
    private Component panelComponent;

    public Wizard getWizard() {
        return wizard;
    }

    void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    public Object getPanelDescriptorIdentifier() {
        return panelIdentifier;
    }

    public void setPanelDescriptorIdentifier(Object id) {
        panelIdentifier = id;
    }

    public Component getPanelComponent() {
        return panelComponent;
    }

    public void setPanelComponent(Component panel) {
        panelComponent = panel;
    }

    public abstract Object getNextPanelDescriptor();

    public abstract Object getBackPanelDescriptor();

    /** Called before the panel is shown. */
    public void aboutToDisplayPanel() {
    }

    /** Called once the panel is shown. */
    public void displayingPanel() {
    }

    /** Called before another panel takes this one's place. */
    public void aboutToHidePanel() {
    }
}
