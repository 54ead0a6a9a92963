/*
 * Drives the stand-alone wizard for product 34 through the serial-number path against the local
 * activation server. Each test gets its own temporary directory, a fresh server and a wizard
 * already moved from the welcome panel to serial input. The tests cover a refused and then an
 * unreachable activation, input checks that keep the wizard on the input panel, and a serial
 * number loaded from a file.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.Wizard;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SerialActivationTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private HttpServer server;
    private Future<Integer> wizard;

    @Before
    public void openWizard() throws Exception {
        server = Gui.server();
        wizard = Gui.standAlone("-l=" + dir.getRoot() + " -p=34 -d=" + dir.getRoot());
        Gui.find("act.welcome_panel");
        Gui.click("act.next.button");
    }

    @After
    public void close() {
        Gui.close(server);
    }

    @Test
    public void serialNumberIsRefusedByTheServerThenTheServerIsDown() throws Exception {
        Gui.type("act.serial.field", "ABC-123");
        Gui.click("act.next.button");
        Gui.click("act.licenseaccept.checkbox");
        Gui.click("act.next.button");
        Gui.find("act.internet_activation_failed_panel");
        // The server refuses the request, and the panel shows its message with the typed serial
        // number and the product 34 given as -p.
        assertTrue(Gui.text("act.message.label").contains("The serial number ABC-123 is not registered for product 34."));
        assertFalse(Activator.isSoftwareActivated());

        // With the server stopped, the second attempt cannot reach it.
        server.stop(0);
        Gui.click("act.back.button");
        // After Back, the Next button must carry its normal label again.
        assertEquals(Wizard.NEXT_TEXT, ((JButton) Gui.find("act.next.button")).getText());
        Gui.click("act.next.button");
        Gui.click("act.next.button");
        // The failure panel now shows the message for status 4 instead of a message from the
        // server.
        assertTrue(Gui.text("act.message.label").contains(ActivationMessageUtils.lookupMessage("app.status.4")));
        Gui.click("act.next.button");
        // Next on the failure panel closes the wizard with result 2.
        assertEquals(2, (int) wizard.get());
    }

    @Test
    public void emptyOrMalformedSerialNumberStays() throws Exception {
        // Next stays disabled while the serial field is empty.
        assertFalse(Gui.find("act.next.button").isEnabled());
        // Typed text enables Next, but the malformed AB#1 is refused only when Next is pressed.
        Gui.type("act.serial.field", "AB#1");
        assertTrue(Gui.find("act.next.button").isEnabled());
        Gui.click("act.next.button");
        assertEquals(ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.error"), Gui.text("act.inputerror.label"));
        Gui.find("act.input.panel");
        Gui.click("act.cancel.button");
        // Cancel closes the wizard with result 1.
        assertEquals(1, (int) wizard.get());
    }

    @Test
    public void serialNumberFromAFileActivatesAtOnce() throws Exception {
        // An empty file gives the upload error and leaves the wizard on the input panel.
        load(dir.newFile("empty.txt"));
        assertEquals(ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.uploadError"), Gui.text("act.uploaderror.label"));
        File file = dir.newFile("serial.txt");
        Files.write(file.toPath(), "FILE-77\n".getBytes());
        load(file);
        // The trailing newline is not part of the loaded serial number.
        assertEquals("FILE-77", ((JTextField) Gui.find("act.serial.field")).getText());
        Gui.click("act.next.button");
        Gui.find("act.license.panel");
        // When the licence panel is reached, the server has already refused FILE-77, so a loaded
        // number is sent before the licence is accepted.
        assertEquals(ActivationUI.ACTIVATION_REFUSED, InternetActivation.status);
        assertTrue(InternetActivation.statusMessage.contains("FILE-77"));
        Gui.click("act.cancel.button");
        // Waits for the wizard to close before @After stops the server.
        wizard.get();
    }

    private void load(File file) throws Exception {
        Gui.click("act.loadfile.button");
        JFileChooser chooser = Gui.find("act.loadfile.chooser");
        // The file is selected and approved on the event thread, as a user's Open click would do.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // One more empty task lets the events queued by the approval run before the caller reads
        // the panel.
        SwingUtilities.invokeAndWait(() -> { });
    }
}
