/*
 * Checks single rules apart from the full flows: Finish ends a bare wizard with its finish code,
 * creating an input descriptor does not leave the shared try limit below a preset value, the
 * licence directory must be writable, and key.conf turns activation off only with the key AB-1,
 * not AB#1.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.activation.ui.ActivationInputPanelDescriptor;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.KeyConfFileReader;
import com.ti.eps.activation.wizard.Wizard;
import com.ti.eps.activation.wizard.WizardPanelDescriptor;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WizardRulesTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void finishClosesTheWizardWithZero() throws Exception {
        Wizard wizard = new Wizard(null);
        WizardPanelDescriptor last = new WizardPanelDescriptor() {
            public Object getNextPanelDescriptor() {
                return FINISH;
            }

            public Object getBackPanelDescriptor() {
                return null;
            }
        };
        last.setPanelComponent(new JPanel());
        wizard.registerWizardPanel("LAST", last);
        wizard.setCurrentPanel("LAST");
        // showModalDialog blocks until the dialog closes, so it runs on its own thread while the
        // test clicks.
        Future<Integer> result = Executors.newSingleThreadExecutor().submit(wizard::showModalDialog);
        // The wizard's Next button is found by its component name; with FINISH as the next
        // descriptor, the click closes the dialog.
        Gui.click("act.next.button");
        assertEquals(Wizard.FINISH_RETURN_CODE, (int) result.get());
    }

    /**
     * Fails the test if building the descriptor takes more than ten seconds.
     */
    @Test(timeout = 10000)
    public void aWizardDrawsItsTriesAfterAnEarlierOneLoweredThem() throws Exception {
        // MAX_TRY_ALLOWED is static and shared, so the value set here stands for one left by an
        // earlier wizard.
        InternetActivation.MAX_TRY_ALLOWED = 5;
        new ActivationInputPanelDescriptor(new WizardFlowModel());
        assertTrue(InternetActivation.MAX_TRY_ALLOWED >= 5);
    }

    @Test
    public void licenceFileMustBeWritable() throws Exception {
        WizardFlowModel model = new WizardFlowModel();
        model.setLicenseDir(dir.getRoot().getPath());
        assertTrue(model.canWrtieToLicenseFile());
        // A directory that does not exist counts as not writable.
        model.setLicenseDir(new File(dir.getRoot(), "missing").getPath());
        assertFalse(model.canWrtieToLicenseFile());
    }

    @Test
    public void keyConfTurnsActivationOffOnlyWithACorrectKey() throws Exception {
        // The static model is set first, and its licence directory points at the temporary folder,
        // where key.conf is then written.
        ActivationUI.flowModel = new WizardFlowModel();
        ActivationUI.flowModel.setLicenseDir(dir.getRoot().getPath());
        // Without a key.conf the result is false.
        assertFalse(KeyConfFileReader.isCorrectKeyFalseActivation());
        File conf = new File(dir.getRoot(), "key.conf");
        Files.write(conf.toPath(), "key=AB#1\nactivation=false\n".getBytes());
        // activation=false alone is not enough: the key AB#1 gives false, while AB-1 turns
        // activation off.
        assertFalse(KeyConfFileReader.isCorrectKeyFalseActivation());
        Files.write(conf.toPath(), "key=AB-1\nactivation=false\n".getBytes());
        assertTrue(KeyConfFileReader.isCorrectKeyFalseActivation());
    }
}
