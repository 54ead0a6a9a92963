package com.ti.eps.activation.wizard;

import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The activation wizard's dialog: a {@link Wizard} with the activation look of its buttons.
 */
public class CustomWizard extends Wizard
{
    public CustomWizard(JFrame owner, WizardFlowModel flowModel) {
        super(owner);
    }

    public void setButtonOpaque(boolean opaque) {
        for (JButton button : buttons())
            button.setOpaque(opaque);
    }

    /** Gives the three buttons the size of the widest. */
    public void setButtonSize() {
        Dimension size = new Dimension(0, 0);
        for (JButton button : buttons()) {
            size.width = Math.max(size.width, button.getPreferredSize().width);
            size.height = Math.max(size.height, button.getPreferredSize().height);
        }
        for (JButton button : buttons())
            button.setPreferredSize(size);
    }

    private JButton[] buttons() {
        return new JButton[] { backButton, nextButton, cancelButton };
    }

    /**
     * Shows an error dialog with the message followed by the text that says how to contact
     * support.
     */
    public static void displayStandardErrorWithContactTI(Component parent, String message) {
        JOptionPane.showMessageDialog(parent,
                message + "\n" + ActivationMessageUtils.lookupMessage("app.CustomWizard.contactTI"),
                ActivationMessageUtils.lookupMessage("app.CustomWizard.errorTitle"), JOptionPane.ERROR_MESSAGE);
    }
}
