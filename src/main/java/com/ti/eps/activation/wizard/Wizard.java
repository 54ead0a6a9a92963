/*
 * A modal Swing dialog that steps through registered panel descriptors. Each descriptor's
 * component is added to a CardLayout under its identifier's string and kept in a map under the
 * identifier itself. setCurrentPanel swaps the shown card and runs the hide and display hooks. The
 * Back and Next listeners ask the current descriptor where to go, and Next closes the dialog on
 * FINISH or EXIT. Callers register the panels, choose the first one with setCurrentPanel, and then
 * call showModalDialog, which blocks until close records a return code.
 */
package com.ti.eps.activation.wizard;

import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A modal dialog that shows one registered panel at a time, with Back, Next/Finish and Cancel
 * buttons. The current {@link WizardPanelDescriptor} decides where Back and Next lead;
 * {@link #showModalDialog()} returns the code given to {@link #close(int)}.
 */
public class Wizard
{
    /**
     * These are the codes showModalDialog returns: Next on FINISH gives 0, Next on EXIT gives 2,
     * and Cancel or the window's close box gives 1.
     */
    public static final int FINISH_RETURN_CODE = 0;
    public static final int CANCEL_RETURN_CODE = 1;
    public static final int ERROR_RETURN_CODE = 2;

    /**
     * Looked up once when the class loads; a key missing from the bundle leaves the button text as
     * "###".
     */
    public static final String NEXT_TEXT = ActivationMessageUtils.lookupMessage("app.Wizard.next");
    public static final String FINISH_TEXT = ActivationMessageUtils.lookupMessage("app.Wizard.finish");

    /** Set when the wizard asks its caller for a separate Activator run. */
    private static boolean activatorInstanceRequired = false;

    private final JDialog dialog;
    /**
     * Holds every registered component as a card named by its identifier's toString, which is the
     * name setCurrentPanel shows.
     */
    private final JPanel cardPanel = new JPanel(new CardLayout());
    /**
     * Keyed by the identifier object, so the answers of getNextPanelDescriptor and
     * getBackPanelDescriptor must equal a registered identifier under equals.
     */
    private final Map<Object, WizardPanelDescriptor> panels = new HashMap<Object, WizardPanelDescriptor>();
    private final WizardModel model;
    /**
     * Null until the first setCurrentPanel. The Back and Next listeners dereference it, so a panel
     * must be shown before the buttons can be pressed.
     */
    private WizardPanelDescriptor current;
    private int returnCode;
    /**
     * Makes close keep only the first code of a showing; showModalDialog resets it.
     */
    private boolean closed;

    protected final JButton backButton = new JButton(ActivationMessageUtils.lookupMessage("app.Wizard.back"));
    protected final JButton nextButton = new JButton(NEXT_TEXT);
    protected final JButton cancelButton = new JButton(ActivationMessageUtils.lookupMessage("app.Wizard.cancel"));

    public Wizard(Frame owner) {
        dialog = new JDialog(owner, true);
        dialog.setName("act.wizard.dialog");
        // The model wraps this same Next button, so a panel that enables it through the model
        // changes the button that the listener below is on.
        model = new WizardModel(nextButton);
        backButton.setName("act.back.button");
        nextButton.setName("act.next.button");
        cancelButton.setName("act.cancel.button");

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setOpaque(false);
        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(cancelButton);
        dialog.getContentPane().add(cardPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Back moves only between registered panels; a null answer keeps the current panel
                // showing.
                Object back = current.getBackPanelDescriptor();
                if (back != null)
                    setCurrentPanel(back);
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object next = current.getNextPanelDescriptor();
                // FINISH and EXIT are checked first, so they close the dialog even though no panel
                // is registered under those names. Any other answer that is null or equals this
                // panel's own identifier leaves the panel showing and runs no hooks.
                if (WizardPanelDescriptor.FINISH.equals(next))
                    close(FINISH_RETURN_CODE);
                else if (WizardPanelDescriptor.EXIT.equals(next))
                    close(ERROR_RETURN_CODE);
                else if (next != null && !next.equals(current.getPanelDescriptorIdentifier()))
                    setCurrentPanel(next);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(CANCEL_RETURN_CODE);
            }
        });
        // The close box goes through close as a cancel instead of disposing the dialog itself, so
        // a return code is always recorded.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close(CANCEL_RETURN_CODE);
            }
        });
    }

    public static void setActivatorInstanceRequired(boolean required) {
        activatorInstanceRequired = required;
    }

    public static boolean isActivatorInstanceRequired() {
        return activatorInstanceRequired;
    }

    public JDialog getDialog() {
        return dialog;
    }

    public Window getOwner() {
        return dialog.getOwner();
    }

    public WizardModel getModel() {
        return model;
    }

    /**
     * The button panel is transparent, so the content pane's colour also shows behind the buttons.
     */
    public void setBackground(Color color) {
        dialog.getContentPane().setBackground(color);
        cardPanel.setBackground(color);
    }

    /**
     * The descriptor gets this wizard first, so its hooks can use getWizard. Its component must
     * already be set, because it is added to the cards here.
     */
    public void registerWizardPanel(Object id, WizardPanelDescriptor descriptor) {
        descriptor.setWizard(this);
        cardPanel.add(descriptor.getPanelComponent(), id.toString());
        panels.put(id, descriptor);
    }

    /**
     * Shows the panel registered under id, calling the hide hook of the panel it replaces and
     * the display hooks of the new one.
     */
    public void setCurrentPanel(Object id) {
        // Null on the first call, so no hide hook runs then.
        if (current != null)
            current.aboutToHidePanel();
        // id must be registered: an unknown one leaves current null, and the next line fails.
        current = panels.get(id);
        current.aboutToDisplayPanel();
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, id.toString());
        current.displayingPanel();
    }

    /**
     * Shows the dialog and blocks until it is closed.
     * @return the code given to {@link #close(int)}
     */
    public int showModalDialog() {
        // Reset so the dialog can be shown again after an earlier close.
        closed = false;
        dialog.pack();
        // The call blocks because the dialog is modal, and it returns only once close disposes it,
        // so returnCode is set by then.
        dialog.setVisible(true);
        return returnCode;
    }

    /** Closes the dialog with the given code; once closed, further calls change nothing. */
    public void close(int code) {
        if (closed)
            return;
        closed = true;
        returnCode = code;
        dialog.dispose();
    }

    public void setNextFinishButtonEnabled(boolean enabled) {
        model.setNextFinishButtonEnabled(enabled);
    }

    public void setBackButtonEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void setCancelButtonEnabled(boolean enabled) {
        cancelButton.setEnabled(enabled);
    }

    public void requestNextFinishButtonFocused() {
        nextButton.requestFocusInWindow();
    }
}
