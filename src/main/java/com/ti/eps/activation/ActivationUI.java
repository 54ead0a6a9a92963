package com.ti.eps.activation;

import com.ti.eps.activation.client.ui.ClientAppWelcomePanelDescriptor;
import com.ti.eps.activation.service.SfntApi;
import com.ti.eps.activation.ui.ActivationInputPanelDescriptor;
import com.ti.eps.activation.ui.ConnectHandheldPanelDescriptor;
import com.ti.eps.activation.ui.LicensePanelDescriptor;
import com.ti.eps.activation.ui.MessagePanelDescriptor;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.utils.KeyConfFileReader;
import com.ti.eps.activation.utils.LoggerUtils;
import com.ti.eps.activation.wizard.CustomWizard;
import com.ti.eps.activation.wizard.WizardPanelDescriptor;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * The stand-alone activation wizard, and the state that the wizard and the client facade
 * {@link com.ti.eps.activation.client.ClientActivationUI} share.
 * 
 * @see Activator
 */
public class ActivationUI
{
    /** The activation result is not known yet. */
    public static final int ACTIVATION_STATUS_UNKNOWN = -1;
    public static final int ACTIVATION_SUCCESSFUL = 0;
    /** The activation could not be carried out here, such as when the licensing library fails. */
    public static final int ACTIVATION_FAILED = 2;
    /** The activation server refused the activation. */
    public static final int ACTIVATION_REFUSED = 3;
    /** The activation server could not be reached. */
    public static final int ACTIVATION_SERVER_UNREACHABLE = 4;
    /** More tries failed than InternetActivation.MAX_TRY_ALLOWED. */
    public static final int ACTIVATION_TOO_MANY_TRIES = 5;
    public static final int ACTIVATION_DEVICE_ERROR = 6;
    public static final int ACTIVATION_DEVICE_ALREADY_ACTIVATED = 7;

    private static final Logger LOG = Logger.getLogger(ActivationUI.class.getName());
    /** Held here so that its level stays set. */
    private static final Logger APP_LOG = Logger.getLogger("com.ti.eps");

    protected static WizardFlowModel flowModel = new WizardFlowModel();
    protected static CustomWizard wizard;
    protected static long time;
    protected static Font defaultFont = new Font("Dialog", Font.PLAIN, 12);

    /** Set from the wizard parameters by ActivationParameterParser. */
    public static String logDir;
    public static Locale locale;
    public static String EULALanguage;
    public static String EULACountry;
    public static String featureVersion;
    public static String featureName;
    public static boolean noSplash;

    private String activationLogLocation;

    /**
     * @return this wizard's version, from its jar, or "N/A"
     */
    public static String getVersion() {
        String version = ActivationUI.class.getPackage().getImplementationVersion();
        return version == null ? "N/A" : version;
    }

    /**
     * @return the version of the application being activated, "N/A" when it is not known
     */
    public static String getClientAppVersion() {
        return flowModel.getProductVersion();
    }

    public static WizardFlowModel getFlowModel() {
        return flowModel;
    }

    public static String getLogDir() {
        return logDir;
    }

    public static String getFeatureName() {
        return featureName;
    }

    public static String getFeatureVersion() {
        return featureVersion;
    }

    public void setLogDir(String logDirectory) {
        logDir = logDirectory;
    }

    /**
     * @return the locale given with -a, else the default one
     */
    public Locale getLocale() {
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * @param location where the log goes when no log directory is given; "NULL" means nowhere
     */
    public void setActivationLogLocation(String location) {
        activationLogLocation = location;
    }

    /**
     * Writes the log in the log directory, else in the activation log location.
     * 
     * @param verbose if true, the detail (fine) messages are logged too
     */
    public void initLogging(boolean verbose) {
        APP_LOG.setLevel(verbose ? Level.ALL : Level.INFO);
        String dir = logDir != null ? logDir : "NULL".equals(activationLogLocation) ? null : activationLogLocation;
        if (dir == null)
            return;
        new File(dir).mkdirs();
        try {
            setupLogging(new File(dir, getAppName() + ".log").getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void setupLogging(String javaLogFileName) throws IOException {
        LoggerUtils.setupLogging(javaLogFileName);
    }

    protected String getAppName() {
        return "activation";
    }

    /** Shows the progress dialog, unless -noSplash was given. */
    public void showProgress() {
        if (!noSplash)
            InternetActivation.showProgress(null);
    }

    public void disposeProgress() {
        InternetActivation.hideProgress();
    }

    protected void setActivationFrame(JFrame frame) {
        Activator.activationJframe = frame;
    }

    public void addActivationListener(ActivationListener listener) {
        InternetActivation.addActivationListener(listener);
    }

    /**
     * Runs the stand-alone activation: silently with -q, else in the wizard that starts at
     * WELCOME_PANEL.
     * 
     * @param owner the parent frame; if null, one is created
     * @param fModel the model that the parameters were parsed into
     * @return the activation code when silent, else the wizard's code (0 Finish, 1 Cancel, 2 Error)
     */
    public int createActivationWizard(JFrame owner, WizardFlowModel fModel, boolean isLaunchFromApp) {
        flowModel = fModel;
        time = System.currentTimeMillis();
        InternetActivation.setHostNameParameter(flowModel);
        InternetActivation.setOSParameter(flowModel);
        if (flowModel.isSilentActivation()) {
            flowModel.setLicenseNumber(KeyConfFileReader.getKey());
            int code = InternetActivation.doActivation(flowModel);
            releaseLicensing();
            return code;
        }
        if (flowModel.isPurchaseAction())
            ClientAppWelcomePanelDescriptor.doPurchaseAction();
        flowModel.setProductName(ActivationMessageUtils.lookupMessage("app." + flowModel.getProductId() + ".name"));

        if (owner == null)
            owner = new JFrame(ActivationGuiUtils.getAppTitle());
        setActivationFrame(owner);
        wizard = new CustomWizard(owner, flowModel);
        wizard.getDialog().setTitle(ActivationMessageUtils.lookupMessage("app.activation.title"));
        wizard.getDialog().setPreferredSize(new Dimension(506, 393));
        ActivationGuiUtils.setLocationRelativeToWizard(wizard.getDialog());
        String input = ActivationInputPanelDescriptor.IDENTIFIER;
        WizardPanelDescriptor[] descriptors = {
                new MessagePanelDescriptor(flowModel, "WELCOME_PANEL", input, null),
                new MessagePanelDescriptor(flowModel, "REGISTRATION_INPUT_PANEL", input, "WELCOME_PANEL"),
                new ActivationInputPanelDescriptor(flowModel),
                new LicensePanelDescriptor(flowModel),
                new ConnectHandheldPanelDescriptor(flowModel),
                new MessagePanelDescriptor(flowModel, "SUCCESS_PANEL", WizardPanelDescriptor.FINISH, input),
                new MessagePanelDescriptor(flowModel, "INTERNET_ACTIVATION_FAILED_PANEL", WizardPanelDescriptor.EXIT,
                        input) };
        for (WizardPanelDescriptor descriptor : descriptors)
            wizard.registerWizardPanel(descriptor.getPanelDescriptorIdentifier(), descriptor);
        InternetActivation.initInternetActivation(wizard, flowModel);
        wizard.setCurrentPanel("WELCOME_PANEL");
        disposeProgress();
        LOG.fine("showing the activation wizard");
        int ret = wizard.showModalDialog();
        owner.dispose();
        releaseLicensing();
        return ret;
    }

    /** Releases the licensing library once the stand-alone activation is over. */
    private static void releaseLicensing() {
        try {
            SfntApi.RMS_cleanup();
        } catch (Exception e) {
            LOG.fine("RMS cleanup failed: " + e);
        }
    }
}
