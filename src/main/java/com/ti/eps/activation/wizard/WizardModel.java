package com.ti.eps.activation.wizard;

import javax.swing.JButton;

/**
 * The state of a {@link Wizard} that its panels change: the Next/Finish button.
 */
public class WizardModel
{
    private final JButton nextFinishButton;

    WizardModel(JButton nextFinishButton) {
        this.nextFinishButton = nextFinishButton;
    }

    public void setNextFinishButtonEnabled(boolean enabled) {
        nextFinishButton.setEnabled(enabled);
    }

    public void setNextFinishButtonText(String text) {
        nextFinishButton.setText(text);
    }
}
