/*
 * Drives the client welcome step end to end. With an empty licence directory the wizard shows the
 * expired to-do text and a purchase link. The link opens the browser, and Next closes the wizard
 * and launches the activator with the client's parameters. The Gui helpers find components by name
 * and capture log messages, which is how the browser and launch calls are checked.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.client.ui.ClientAppWelcomePanelDescriptor;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.sda.SDAUtil;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientActivationUITest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void welcomeStepWithoutLicenceThenActivateLaunchesTheActivator() throws Exception {
        // A fresh shared model and the CAS app ID, so the welcome title and the -p=34 below come
        // from this test.
        ActivationUI.flowModel = new WizardFlowModel();
        Activation.APP_ID = ClientActivationUI.APP_ID_CAS;
        ClientActivationUI client = new ClientActivationUI();
        client.setProductId(ClientActivationUI.PROD_ID_CAS);
        // The temporary folder holds no licence, which is why the welcome step shows the expired
        // text.
        client.setLicenseDir(dir.getRoot().getPath());
        client.setLogDir(dir.getRoot().getPath());
        File prefs = dir.newFile("prefs.properties");
        Files.write(prefs.toPath(), "purchaseUrl=http://localhost:9/buy-here".getBytes());
        // Points SDAUtil at a preferences file whose purchaseUrl the link must show; the property
        // is cleared once the link has been clicked.
        System.setProperty("sda.prefs.file", prefs.getPath());
        List<String> logs = Gui.logs();
        // createActivationWizard blocks in the modal dialog, so it runs on another thread while
        // this one drives the GUI.
        Future<Integer> wizard = Executors.newSingleThreadExecutor()
                .submit(() -> client.createActivationWizard(null, ClientActivationUI.getFlowModel(), true));

        String title = ActivationMessageUtils.lookupMessage("app.CAS.title");
        assertEquals(ActivationMessageUtils.lookupMessage("app.WelcomePanel.expired.todo").replace("{2}", title),
                Gui.text("act.clientwelcometodotitle.label"));
        assertTrue(Gui.text("act.clientwelcometodolink.label").contains(SDAUtil.getPurchaseUrl()));
        assertFalse(Gui.find("act.clientwelcome2.button").isEnabled());
        JLabel link = Gui.find("act.clientwelcometodolink.label");
        // Sent on the event thread, the way a real click would arrive.
        SwingUtilities.invokeAndWait(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        assertTrue(logs.toString(), logs.contains("Opening in the browser: http://localhost:9/buy-here"));
        System.clearProperty("sda.prefs.file");

        Gui.click("act.next.button");
        assertEquals(109, (int) wizard.get());
        // getParameters starts with a blank, so this string matches the command line that
        // launchApplication logs.
        String launch = "activator" + ClientActivationUI.getParameters();
        assertTrue(launch, launch.matches("activator -l=\\S+ -c= -p=34 -d=\\S+ -f"));
        // The launch may be logged after the wizard has returned, so the log is polled for up to
        // ten seconds.
        for (long end = System.currentTimeMillis() + 10000; !logs.toString().contains(launch) && System.currentTimeMillis() < end;)
            Thread.sleep(50);
        assertTrue(logs.toString(), logs.toString().contains(launch));
    }

    @Test
    public void purchaseOpensThePurchaseAddress() throws Exception {
        List<String> logs = Gui.logs();
        // sda.prefs.file is not set here, so the expected address comes from SDAUtil's own lookup.
        ClientAppWelcomePanelDescriptor.doPurchaseAction();
        assertTrue(logs.contains("Opening in the browser: " + SDAUtil.getPurchaseUrl()));
    }
}
