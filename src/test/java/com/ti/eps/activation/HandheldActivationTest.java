/*
 * Drives the stand-alone wizard for product 37 up to the handheld connect panel and checks how it
 * reports no handheld, two handhelds and one handheld, with handhelds given as files in a per-test
 * folder. Each test gets a fresh device folder and server, but the wizard's log directory is the
 * class-wide temporary root. The tests depend on running in name order: failures counted in a_
 * carry over within the process, so b_ expects the contact-support dialog from its first no-device
 * failure on.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** The handheld link is opened once a process, so both tests share one log directory. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HandheldActivationTest
{
    /**
     * Static, so one folder outlives both tests; b_ reads deviceId.txt from the log directory that
     * the first wizard of the process was given.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private File devices;
    private HttpServer server;
    private Future<Integer> wizard;

    @Before
    public void openConnectPanel() throws Exception {
        // A new, empty folder for each test, so no handheld files left by the other test are seen.
        devices = dir.newFolder();
        System.setProperty("activation.devices.dir", devices.getPath());
        server = Gui.server();
        // The same root is passed to -l and -d, and deviceId.txt is expected there in b_; -p=37 is
        // the product that the server's refusal names.
        wizard = Gui.standAlone("-l=" + dir.getRoot() + " -p=37 -d=" + dir.getRoot());
        // Welcome, serial input with NAV-1, licence acceptance, then the connect panel, whose
        // checkbox is ticked last; each click first waits for the named button to be enabled.
        Gui.click("act.next.button");
        Gui.type("act.serial.field", "NAV-1");
        Gui.click("act.next.button");
        Gui.click("act.licenseaccept.checkbox");
        Gui.click("act.next.button");
        Gui.find("act.connect.panel");
        Gui.click("act.connectcheck.checkbox");
    }

    @After
    public void close() {
        Gui.close(server);
    }

    @Test
    public void a_noOrSeveralHandheldsAreReported() throws Exception {
        // An empty folder gives the no-handheld error, and two files give the several-handhelds
        // error.
        assertEquals(message("label.notDevice"), activate());
        Files.write(new File(devices, "NAV-A").toPath(), "5.1".getBytes());
        Files.write(new File(devices, "NAV-B").toPath(), "5.1".getBytes());
        assertEquals(message("label.moreThanOneDevice"), activate());
        // Emptying the folder makes the lookup see no handheld again.
        for (File device : devices.listFiles())
            device.delete();
        assertEquals(message("label.notDevice"), activate());
        // The result is not checked; after this further no-device failure the contact-support
        // dialog is expected, its text starting with the panel's error message.
        activate();
        assertTrue(closeContactSupport().startsWith(message("error.message")));
        // Once the dialog is closed, Back is expected to lead to the serial input panel.
        Gui.click("act.back.button");
        Gui.find("act.input.panel");
    }

    @Test
    public void b_oneHandheldIsActivatedThroughTheServer() throws Exception {
        // Captures only the messages logged from here on under com.ti.eps.
        List<String> logs = Gui.logs();
        File device = new File(devices, "NAV-9");
        Files.write(device.toPath(), "5.1".getBytes());
        Gui.click("act.next.button");
        // With the single handheld NAV-9, activation goes to the server, which refuses it; the
        // failure panel shows the server's message naming the device ID and product 37.
        Gui.find("act.internet_activation_failed_panel");
        assertTrue(Gui.text("act.message.label").contains("The handheld NAV-9 is not registered for product 37."));
        // The device ID is saved in the class-wide root that was given as -l.
        assertEquals("NAV-9", new String(Files.readAllBytes(new File(dir.getRoot(), "deviceId.txt").toPath())));

        // Back, then Next twice, returns to the connect panel, and the handheld file is removed
        // before the checkbox is ticked.
        Gui.click("act.back.button");
        Gui.click("act.next.button");
        Gui.click("act.next.button");
        Gui.find("act.connect.panel");
        device.delete();
        // Cleared so that the check below sees only what this no-device attempt logs.
        logs.clear();
        Gui.click("act.connectcheck.checkbox");
        assertEquals(message("label.notDevice"), activate());
        // Here the dialog is expected at once, because the no-device failures of a_ count in the
        // same process.
        closeContactSupport();
        // Waits until the connect panel is usable again after the dialog closes, before the log is
        // checked.
        Gui.find("re-enabled panel", c -> "act.connectcheck.checkbox".equals(c.getName()) && c.isEnabled());
        // A no-device failure must not log an activation result; the collected messages are
        // printed if it does.
        assertFalse(logs.toString(), logs.toString().contains("Activation result"));
        // Version 5.2 this time; the same device ID still reaches the server and is refused.
        Files.write(device.toPath(), "5.2".getBytes());
        Gui.click("act.next.button");
        Gui.find("act.internet_activation_failed_panel");
        assertTrue(Gui.text("act.message.label").contains("The handheld NAV-9 is not registered"));
        Gui.click("act.next.button");
        // Next on the failure panel closes the wizard, whose result is 2 here.
        assertEquals(2, (int) wizard.get());
    }

    /** Clicks Activate and returns the error that the connect panel then shows. */
    private String activate() throws Exception {
        JLabel error = Gui.find("act.connecterror.label");
        // Cleared first, because Gui.text returns as soon as the label is not empty and would
        // otherwise give back the previous error.
        SwingUtilities.invokeAndWait(() -> error.setText(""));
        Gui.click("act.next.button");
        return Gui.text("act.connecterror.label");
    }

    /** Closes the contact-support dialog, shown from the third no-device failure of the process on, and returns its text. */
    private static String closeContactSupport() throws Exception {
        JOptionPane contactSupport = Gui.find("contact-support dialog", c -> c instanceof JOptionPane);
        // Disposed on the event thread; the message is read afterwards from the option pane, which
        // stays referenced.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(contactSupport).dispose());
        return contactSupport.getMessage().toString();
    }

    private static String message(String key) {
        // Keys are relative to app.CompanionConnectionPanel, e.g. "label.notDevice" looks up
        // app.CompanionConnectionPanel.label.notDevice.
        return ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel." + key);
    }
}
