/*
 * Builds the serial-number step: a label, the text field, an input error label, a load-file button
 * and an upload error label, stacked in one column. Each edit to the field calls
 * setNextButtonState(false, false), so Next is enabled once the trimmed text is non-empty, and no
 * error is shown while typing. The format check with its error message runs only through
 * validateSerialNumber. Loading a file fills the field and also writes the serial number, with a
 * read-from-file flag, into the descriptor's flow model.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.utils.KeyConfFileReader;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Asks for the serial number, typed in or loaded from a file.
 */
public class ActivationInputPanel extends WizardPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * The two labels are separate so that typing errors and file errors can be shown and cleared
     * apart.
     */
    private JTextField serialField;
    private JLabel inputErrorLabel;
    private JButton loadFileButton;
    private JLabel uploadErrorLabel;

    public ActivationInputPanel(ActivationInputPanelDescriptor descriptor) {
        super("North", descriptor);
        setTitle(ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.title1"),
                ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.title2"));
    }

    @Override
    protected JPanel getContentPanel() {
        // Five rows and one column with a 5-pixel vertical gap, one row for each component added
        // below in this order; adding a sixth would need another row.
        JPanel mainPanel = new JPanel(new GridLayout(5, 1, 0, 5));
        mainPanel.setName("act.inputcontent.panel");
        mainPanel.setOpaque(false);
        mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        serialField = new JTextField();
        serialField.setName("act.serial.field");
        inputErrorLabel = new JLabel();
        inputErrorLabel.setName("act.inputerror.label");
        inputErrorLabel.setForeground(Color.RED);
        loadFileButton = new JButton(ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.loadFile"));
        loadFileButton.setName("act.loadfile.button");
        uploadErrorLabel = new JLabel();
        uploadErrorLabel.setName("act.uploaderror.label");
        uploadErrorLabel.setForeground(Color.RED);
        mainPanel.add(new JLabel(ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.serial")));
        mainPanel.add(serialField);
        mainPanel.add(inputErrorLabel);
        mainPanel.add(loadFileButton);
        mainPanel.add(uploadErrorLabel);

        // Swing sends insert and remove events for typing and for setText, so every way the text
        // changes re-evaluates Next; changedUpdate covers attribute changes.
        serialField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                setNextButtonState(false, false);
            }

            public void removeUpdate(DocumentEvent e) {
                setNextButtonState(false, false);
            }

            public void changedUpdate(DocumentEvent e) {
                setNextButtonState(false, false);
            }
        });
        // The chooser opens on the event thread from this click, with the panel as its parent.
        loadFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadFile();
            }
        });
        return mainPanel;
    }

    /**
     * Takes the serial number from the first line of a file that the user picks; Next then
     * activates at once.
     */
    private void loadFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setName("act.loadfile.chooser");
        // Cancelling or closing the chooser leaves the field, the model and both labels as they
        // were.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        String serial = "";
        try {
            // Only the first line counts, trimmed, so a file whose first line is blank is rejected
            // even if later lines hold text.
            List<String> lines = Files.readAllLines(chooser.getSelectedFile().toPath(), StandardCharsets.UTF_8);
            serial = lines.isEmpty() ? "" : lines.get(0).trim();
        } catch (IOException e) {
            // shown below as an empty file
        }
        if (serial.isEmpty()) {
            setUploadErrorLabel(ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.uploadError"), true);
            return;
        }
        // A good file hides any earlier upload error before the field is filled.
        setUploadErrorLabel("", false);
        // setText fires the document listener, which enables Next because the text is now
        // non-empty.
        serialField.setText(serial);
        // The model is set directly here, without the format check that validateSerialNumber
        // applies.
        getDescriptor().getFlowModel().setLicenseNumber(serial);
        getDescriptor().getFlowModel().setInfoReadFromFile(true);
    }

    /**
     * @return true if the serial number is entered and correct; else the input error says why
     */
    public boolean validateSerialNumber() {
        return isSerialNumberEntered(true, true);
    }

    /**
     * @param showError if true, the input error label tells what is wrong
     * @param checkFormat if true, the serial number must also be letters, digits and dashes
     * @return true if a serial number is entered (and, if asked, correct)
     */
    public boolean isSerialNumberEntered(boolean showError, boolean checkFormat) {
        // getSerialNumber trims, so a field of only spaces counts as empty.
        String serial = getSerialNumber();
        // With checkFormat false only emptiness is tested; with it true
        // KeyConfFileReader.isCorrectKey decides alone.
        boolean entered = checkFormat ? KeyConfFileReader.isCorrectKey(serial) : !serial.isEmpty();
        if (!entered && showError)
            setInputErrorLabel(ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.error"), true);
        // A true result leaves the input error label as it was; resetData is what hides it.
        return entered;
    }

    /** Enables Next while a serial number is entered; the arguments are those of isSerialNumberEntered. */
    public void setNextButtonState(boolean showError, boolean checkFormat) {
        // Reaches the Next button through the descriptor's wizard model, so the panel must already
        // belong to a registered descriptor.
        getDescriptor().getWizard().getModel().setNextFinishButtonEnabled(isSerialNumberEntered(showError, checkFormat));
    }

    public void setInputErrorLabel(String text, boolean visible) {
        inputErrorLabel.setText(text);
        inputErrorLabel.setVisible(visible);
    }

    public void setUploadErrorLabel(String text, boolean visible) {
        uploadErrorLabel.setText(text);
        uploadErrorLabel.setVisible(visible);
    }

    /**
     * Clears the field, which through the document listener also disables Next.
     */
    public void resetData() {
        serialField.setText("");
        setInputErrorLabel("", false);
        setUploadErrorLabel("", false);
    }

    public void setDefaultFocus() {
        serialField.requestFocusInWindow();
    }

    public void setLoadFileButtonState(boolean enabled) {
        loadFileButton.setEnabled(enabled);
    }

    public void setInputFieldEditable(boolean editable) {
        serialField.setEditable(editable);
    }

    public String getSerialNumber() {
        return serialField.getText().trim();
    }
}
