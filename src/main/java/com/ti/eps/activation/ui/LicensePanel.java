/*
 * Builds the licence agreement step: the agreement text, read-only and word-wrapped in a scroll
 * pane, with an accept checkbox below it. The text is a class-path resource picked by
 * ActivationUI's EULA language and country, with license.txt as the fallback. A click on the box
 * goes through setAccepted. setAccepted keeps the box, the flow model's licenseAgreed and the
 * wizard's Next button in step, so callers can also use it to restore an earlier choice.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.Scanner;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Shows the licence agreement, with a box to accept it.
 */
public class LicensePanel extends WizardPanel
{
    private static final long serialVersionUID = 1L;

    private JCheckBox acceptBox;

    public LicensePanel(LicensePanelDescriptor descriptor) {
        super("Center", descriptor);
        setTitle(ActivationMessageUtils.lookupMessage("app.LicensePanel.title1"),
                ActivationMessageUtils.lookupMessage("app.LicensePanel.title2"));
    }

    @Override
    protected JPanel getContentPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setName("act.licensecontent.panel");
        mainPanel.setOpaque(false);
        mainPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
        // The licence is read once, when the content panel is built, so later changes to the EULA
        // language or country do not change the text shown.
        JTextArea text = new JTextArea(readLicense());
        text.setName("act.licensetext.area");
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        JScrollPane scroll = new JScrollPane(text);
        // The fixed preferred size keeps a long licence from growing the dialog; the scroll pane
        // takes the overflow.
        scroll.setPreferredSize(new Dimension(450, 180));
        acceptBox = new JCheckBox(ActivationMessageUtils.lookupMessage("app.LicensePanel.accept"));
        acceptBox.setName("act.licenseaccept.checkbox");
        acceptBox.setOpaque(false);
        mainPanel.add(scroll, BorderLayout.CENTER);
        mainPanel.add(acceptBox, BorderLayout.SOUTH);
        // The listener reads the box after Swing has toggled it, so setAccepted gets the new
        // state.
        acceptBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setAccepted(acceptBox.isSelected());
            }
        });
        return mainPanel;
    }

    /** Ticks or clears the box, records it as licenseAgreed and enables Next accordingly. */
    public void setAccepted(boolean accepted) {
        // setSelected fires no ActionEvent, so calling it here does not re-enter the listener
        // above.
        acceptBox.setSelected(accepted);
        getDescriptor().getFlowModel().setLicenseAgreed(accepted);
        // Next follows the box directly: unticking it disables Next again.
        getDescriptor().getWizard().getModel().setNextFinishButtonEnabled(accepted);
    }

    /**
     * @return the licence text for the EULA language and country, else the default one
     */
    private static String readLicense() {
        // With EULALanguage "fr" and EULACountry "CA" this looks for license_fr_CA.txt beside this
        // class; a null field becomes "null" in the name, so that lookup misses and the fallback
        // is used.
        InputStream in = LicensePanel.class.getResourceAsStream(
                "license_" + ActivationUI.EULALanguage + "_" + ActivationUI.EULACountry + ".txt");
        if (in == null)
            in = LicensePanel.class.getResourceAsStream("license.txt");
        // The "\A" delimiter matches only at the start of input, so next() returns the whole
        // stream as one token; try-with-resources closes the scanner and the stream with it.
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
