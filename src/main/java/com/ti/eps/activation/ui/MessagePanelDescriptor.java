/*
 * Serves as any step that only shows a message, with each instance told apart by its id. The id
 * forms the component name and the bundle keys, and it is recorded as the flow model's previous
 * descriptor when the step is left. aboutToDisplayPanel rebuilds the title and text on each
 * display, so the text reflects the current InternetActivation.statusMessage. It also labels Next
 * as Finish when the step ends the wizard. aboutToHidePanel restores the Next label. Next and Back
 * return the targets given to the constructor unchanged.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.Wizard;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A step that only shows a message: the bundle's "app.ID.title" and "app.ID.text", where {0} is
 * the product name and {1} why the last activation ended as it did.
 */
public class MessagePanelDescriptor extends WizardFlowPanelDescriptor
{
    private final String id;
    private final Object next;
    private final Object back;
    private final WizardPanel panel;
    /**
     * Not final because it is assigned inside the anonymous panel's getContentPanel.
     */
    private JLabel message;

    /**
     * @param next where Next leads; FINISH or EXIT make it a Finish button
     * @param back where Back leads, null for nowhere
     */
    public MessagePanelDescriptor(WizardFlowModel flowModel, String id, Object next, Object back) {
        super(flowModel);
        this.id = id;
        this.next = next;
        this.back = back;
        panel = new WizardPanel("North", this) {
            private static final long serialVersionUID = 1L;

            @Override
            protected JPanel getContentPanel() {
                JPanel mainPanel = new JPanel(new BorderLayout());
                mainPanel.setOpaque(false);
                mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
                message = new JLabel();
                message.setName("act.message.label");
                mainPanel.add(message);
                return mainPanel;
            }
        };
        // For id "SUCCESS_PANEL" the component is named "act.success_panel".
        panel.setName("act." + id.toLowerCase());
        setPanelDescriptorIdentifier(id);
        setPanelComponent(panel);
    }

    @Override
    public void aboutToDisplayPanel() {
        // String.valueOf turns a missing product name into the text "null" rather than failing.
        String product = String.valueOf(getFlowModel().getProductName());
        panel.setTitle(ActivationMessageUtils.lookupMessage("app." + id + ".title"), product);
        // The html wrapper lets the label wrap long text. replace is literal, so only the exact
        // tokens {0} and {1} change, and a null status message shows as "null".
        message.setText("<html>" + ActivationMessageUtils.lookupMessage("app." + id + ".text").replace("{0}", product)
                .replace("{1}", String.valueOf(InternetActivation.statusMessage)) + "</html>");
        // FINISH and EXIT both label the button Finish; any other target keeps Next.
        boolean last = FINISH.equals(next) || EXIT.equals(next);
        getWizard().getModel().setNextFinishButtonText(last ? Wizard.FINISH_TEXT : Wizard.NEXT_TEXT);
        // Always enabled because a message step needs no input, and the previous step may have
        // left Next disabled.
        getWizard().getModel().setNextFinishButtonEnabled(true);
    }

    @Override
    public void aboutToHidePanel() {
        // Resets the label so that the next step does not inherit Finish.
        getWizard().getModel().setNextFinishButtonText(Wizard.NEXT_TEXT);
        getFlowModel().setPreviousDescriptor(id);
    }

    @Override
    public Object getNextPanelDescriptor() {
        return next;
    }

    @Override
    public Object getBackPanelDescriptor() {
        return back;
    }
}
