/*
 * Tests that ActivationParameterParser reads back what ClientActivationUI.getParameters writes,
 * and that it rejects bad input. The round trip fills the client and the shared statics, turns
 * them into a parameter string, clears the statics and parses the string into a fresh model. Each
 * assertion therefore shows that the parser set the value. clearParameters runs after each test
 * and is also called in the middle of the round trip.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationParameterParser;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class ActivationParameterParserTest
{
    @Test
    public void everyParameterLandsWhereGetParametersTookItFrom() throws Exception {
        // A fresh shared model, so the client setters below write to a model that holds no earlier
        // test's values.
        ActivationUI.flowModel = new WizardFlowModel();
        ClientActivationUI client = new ClientActivationUI();
        client.setProductId(ClientActivationUI.PROD_ID_NAVIGATOR);
        client.setLicenseDir("/lic");
        client.setClientApp("App.exe");
        client.setLogDir("/logs/");
        WizardFlowModel from = ClientActivationUI.getFlowModel();
        from.setProductVersion("2.1");
        from.setSilentActivation(true);
        from.setPurchaseAction(true);
        ActivationUI.locale = Locale.US;
        ActivationUI.EULALanguage = "de";
        ActivationUI.EULACountry = "AT";
        ActivationUI.featureVersion = "1.5";
        ActivationUI.featureName = "feature";
        String parameters = ClientActivationUI.getParameters();
        clearParameters();
        // Emptied so that the APP_ID assertion proves the -p branch set it through
        // SfntApi.getAppId.
        Activation.APP_ID = "";

        WizardFlowModel to = new WizardFlowModel();
        StringBuffer whatHappend = new StringBuffer();
        ActivationParameterParser.parse(parameters, whatHappend, to, new ActivationUI());
        ActivationUI.flowModel = new WizardFlowModel();

        // The parser appends each argument followed by one blank, so this holds only when
        // getParameters separates its parameters by single blanks.
        assertEquals(parameters.trim() + " ", whatHappend.toString());
        // noSplash and launchedFromApp are never set in this test, so getParameters must add
        // -noSplash and -f by itself.
        assertTrue(to.isSilentActivation() && ActivationUI.noSplash && to.isPurchaseAction() && to.isLaunchedFromApp());
        assertEquals("/lic", to.getLicenseDir());
        assertEquals("App.exe", to.getClientApp());
        assertEquals(37, to.getProductId());
        assertEquals(ClientActivationUI.APP_ID_NAVIGATOR, Activation.getAppId());
        // The trailing slash given to setLogDir is expected to be gone.
        assertEquals("/logs", ActivationUI.getLogDir());
        assertEquals("2.1", to.getProductVersion());
        assertEquals(Locale.US, ActivationUI.locale);
        assertEquals("de", ActivationUI.EULALanguage);
        assertEquals("AT", ActivationUI.EULACountry);
        assertEquals("1.5", ActivationUI.getFeatureVersion());
        assertEquals("feature", ActivationUI.getFeatureName());
    }

    @After
    public void clearParameters() {
        ActivationUI.locale = null;
        ActivationUI.logDir = ActivationUI.EULALanguage = ActivationUI.EULACountry = null;
        ActivationUI.featureVersion = ActivationUI.featureName = null;
        ActivationUI.noSplash = false;
    }

    @Test
    public void unknownParameterOrBadProductIdThrows() {
        // The first string fails at -z after -l=/lic has already been parsed; the second fails in
        // Integer.parseInt.
        for (String argv : new String[] { "-l=/lic -z", "-p=CAS" })
            assertThrows(argv, Exception.class,
                    () -> ActivationParameterParser.parse(argv, new StringBuffer(), new WizardFlowModel(), new ActivationUI()));
    }
}
