/*
 * Builds and runs the activation wizard for a client application on top of ActivationUI, sharing
 * one static flowModel between its setters, createActivationWizard and getParameters.
 * createActivationWizard either hands a silent activation to another run (in-process through
 * Activator.startActivation on Mac, or an external executable elsewhere) or builds a CustomWizard
 * under an owner frame, registers the welcome and license panels and shows it modally.
 * getParameters turns the flow model into the command-line string that Activator.startActivation
 * later reads from the app.slas.argv system property. The wizard and both panel descriptors
 * persist between calls, so later calls may reuse them.
 */
package com.ti.eps.activation.client;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.Activator;
import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.client.ui.ClientAppWelcomePanelDescriptor;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.ui.LicensePanelDescriptor;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.ui.WizardPanel;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.utils.KeyConfFileReader;
import com.ti.eps.activation.utils.LoggerUtils;
import com.ti.eps.activation.wizard.CustomWizard;
import com.ti.eps.activation.wizard.Wizard;
import com.ti.eps.activation.wizard.WizardPanelDescriptor;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This class is a main entry point to activation UI used in client applications.
 * It acts as a facade from client application to Activation Wizard
 * 
 * @see com.ti.eps.activation.ActivationUI    
 */
public class ClientActivationUI extends ActivationUI
{
	private static Logger LOG = Logger.getLogger(ClientActivationUI.class.getName());

	/**
	 * Static, so the first wizard creates these descriptors with that call's flowModel and every
	 * later wizard registers the same instances.
	 */
	private static WizardPanelDescriptor descriptor;
	private static WizardPanelDescriptor licensePanelDescriptor;

	//application ID 
	public final static String APP_ID_CAS = "CAS";
    public final static String APP_ID_NONCAS = "nonCAS";
    public final static String APP_ID_SV84 = "SmartView";
    public final static String APP_ID_SV73 = "SmartView73";
    public final static String APP_ID_SV_COLLEGE = "College";
    public final static String APP_ID_SV83 = "SmartView83";
    public final static String APP_ID_SV30X = "SmartView30X";
    public final static String APP_ID_SV3034 = "SmartView3034";
    public final static String APP_ID_NAVIGATOR = "Navigator";
    public final static String APP_ID_TE = "TE";
    public final static String APP_ID_TECAS = "TECAS";
    
    //product ID
	public final static int PROD_ID_NONCAS = 33;
	public final static int PROD_ID_CAS = 34;
	public final static int PROD_ID_TE = 35;
	public final static int PROD_ID_TECAS = 36;
	public final static int PROD_ID_NAVIGATOR = 37;
	public final static int PROD_ID_SV84 = 38;
	public final static int PROD_ID_SV73 = 39;
	public final static int PROD_ID_SV83 = 40;
	public final static int PROD_ID_SV_COLLEGE = 41;
	public final static int PROD_ID_SV30X = 42;
	public final static int PROD_ID_SV3034 = 43;
	
	// licensing configuration 
	public static final int	CONF_LEGACY									= 0;
	public static final int	CONF_SYNGLE_USER_LICENSE					= 1;
	public static final int	CONF_SCHOOL_USER_LICENSE					= 2;
	public static final int	CONF_VOLUME_PERPETUAL_LICENSE 				= 3;
	public static final int	CONF_CONCURRENT_PERPETUAL_LICENSE			= 4;
	public static final int	CONF_VOLUME_SUBSCRIPTION_LICENSE			= 5;
	public static final int	CONF_CONCURRENT_SUBSCRIPTION_LICENSE		= 6;
	
	/** 
	 * This method creates the Activation Wizard.
	 * 
	 * @param owner - it is a parent JFrame. If null, then new JFrame will be created and will serve as parent for the Activation Wizard.
	 * @return 0 if method successful
	 */
	@Override
	public int createActivationWizard (JFrame owner,WizardFlowModel fModel,boolean isLaunchFromApp)
	{
	    // Captured before owner may be replaced by a created frame, so the final dispose step
	    // still knows this method made the frame.
	    boolean isOwnerNull = owner == null;
		time = System.currentTimeMillis();
		
		Font appFont = UIManager.getFont("Label.font");
		// A prefix test, so the SmartView73, SmartView83, SmartView30X and SmartView3034 IDs also
		// match "SmartView" and get the default label font.
		if (Activation.APP_ID.startsWith(APP_ID_SV84))
		{
			UIManager.put("Label.font", defaultFont );
		}
		
		if (LOG == null)
		{
			try {
				throw new Exception("Logging is not initialized. Please initialize logging by calling initLogging() method");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Done before the silent branch so both the silent run and the wizard carry the host name
		// and OS values.
		InternetActivation.setHostNameParameter(flowModel);
		InternetActivation.setOSParameter(flowModel);
		// are we doing silent activation via command line
		if (flowModel.isSilentActivation())
		{
		    if (ActivationGuiUtils.isMac())
		    {
    			// The argument string travels through the app.slas.argv property, which
    			// Activator.startActivation reads and parses; its return code becomes this
    			// method's result.
    			System.setProperty("app.slas.argv", getParameters() + " -f");
    			return Activator.startActivation();
		    }
		    else
		    {
		        // Starts the activator executable on a background thread, appending the parameter
		        // string to the executable name; getParameters starts every flag with a space, so
		        // the name and flags stay separated. Success is returned without waiting for the
		        // process.
		        new Thread(){ 
		        	public void run(){ 
	        		     ActivationGuiUtils.launchApplication(new File(".").getAbsolutePath(), ActivationMessageUtils.lookupMessage("app.activatorExeName") + getParameters()); 
		        }
		      }.start(); 
    			return ACTIVATION_SUCCESSFUL;
		    }
		}
			
		    
		// Rebuilds only when no wizard exists or the owner differs. With a null owner on each
		// call, null never equals the frame created last time, so the wizard is rebuilt every
		// time.
		if (wizard == null || owner != wizard.getOwner())
		{
		    getFlowModel().setLaunchedFromApp(isLaunchFromApp);
		    // Reset on every rebuild so the license must be accepted again in the new wizard.
		    getFlowModel().setLicenseAgreed(false);
	        LOG.finest("launching Activation UI...");
			LOG.finest("Application.getAppId()... " + Activation.getAppId());
				
			if (owner == null) {				
				owner = new JFrame("TI Activation Wizard");
                owner.setName("act.client.frame");
				LOG.finest("Null owner received, Creating an empty frame...");
				// A zero-sized, undecorated, disabled frame that only parents the dialog and
				// carries the icon; for app ID "CAS" the icon file is "appCASIcon.png".
				owner.setSize(0,0);
				
				owner.setUndecorated(true);
				owner.setEnabled(false);
				owner.setIconImage(ActivationGuiUtils.createImageIcon( "app" + Activation.getAppId() + "Icon.png").getImage() );				
				if (!flowModel.isLaunchedFromApp())
				    owner.setTitle(ActivationGuiUtils.getAppTitle());
			}
			
			setActivationFrame(owner);
			owner.setResizable(false);

            LOG.finest("creating Custom Wizard... ");
            wizard = null;
	        wizard = new CustomWizard(owner,flowModel);

	        LOG.finest("initiating CustomWizard... ");
			wizard.setBackground(WizardPanel.bgColor);
	        wizard.setButtonOpaque(false);
			wizard.setButtonSize();
	        
	        wizard.getDialog().setTitle(ActivationMessageUtils.lookupMessage("app.activation.title"));
	        wizard.getDialog().setResizable(false);

	        // Fixed preferred size, with resizing disabled just above, so the panel layout does
	        // not change.
	        wizard.getDialog().setPreferredSize(new Dimension(506, 393));
	        ActivationGuiUtils.setLocationRelativeToWizard(wizard.getDialog());
	        
			if (descriptor == null)
			{				
                LOG.finest("Creating ClientAppWelcomePanelDescriptor descriptor... ");
				descriptor = new ClientAppWelcomePanelDescriptor(flowModel);
				wizard.registerWizardPanel("CLIENT_APP_WELCOME_PANEL", descriptor);
			}
			else
			{
                LOG.finest("Registering ClientAppWelcomePanelDescriptor descriptor... ");
				wizard.registerWizardPanel("CLIENT_APP_WELCOME_PANEL", descriptor);
			}

			if (licensePanelDescriptor == null)
			{                
                LOG.finest("Creating LicensePanelDescriptor descriptor... ");
				licensePanelDescriptor = new LicensePanelDescriptor(flowModel);
				wizard.registerWizardPanel("LICENSE_PANEL", licensePanelDescriptor);
			}
			else
			{
                LOG.finest("Registering LicensePanelDescriptor descriptor... ");
				wizard.registerWizardPanel("LICENSE_PANEL", licensePanelDescriptor);
			}			
		    // Must follow registration, since the panel is selected by the key it was registered
		    // under.
		    wizard.setCurrentPanel("CLIENT_APP_WELCOME_PANEL");			
			LOG.finest("initInternetActivation... ");
			InternetActivation.initInternetActivation(wizard,flowModel);

	    	LOG.finest("wizard.showModalDialog... ");

	        // A concurrent activation takes the version from getVersion, any other from the client
	        // app version; getParameters omits -v when the value is "N/A".
	        if (flowModel.isConcurrentActivation()) {
	    	    flowModel.setProductVersion(getVersion());
	        }
	        else {
	            flowModel.setProductVersion(getClientAppVersion());
	        }
	        // The product ID forms the message key, e.g. ID 34 looks up "app.34.name".
	        flowModel.setProductName(ActivationMessageUtils.lookupMessage("app." + flowModel.getProductId() + ".name"));
		}

		if (!ActivationGuiUtils.isMac())
		{
			LOG.finest("Updating component UI");
	    	// Refreshes the dialog's components to the look and feel currently installed in
	    	// UIManager.
	    	SwingUtilities.updateComponentTreeUI(wizard.getDialog());
		}
        // The progress display is closed before the modal dialog blocks this thread.
        disposeProgress();

        owner.setVisible(true);		
		owner.setResizable(true);
	    // Blocks until the wizard closes; Activator logs its codes as 0 Finish, 1 Cancel, 2 Error.
	    int ret = wizard.showModalDialog();

		
	    // When the wizard asks for a separate activator run, the current parameters are passed
	    // through app.slas.argv and that run's code replaces the wizard's.
	    if (Wizard.isActivatorInstanceRequired())
	    {
	        System.setProperty("app.slas.argv", getParameters());
	        ret = Activator.startActivation();
	    }
	    

	    // A trial choice overrides whatever code the wizard returned.
	    if (flowModel.isTrialSelected())
	        ret = 110;
	    
	    if (isLaunchFromApp && owner != null)
		{
			owner.setResizable(true);
			if (Activation.APP_ID.startsWith(APP_ID_SV84))
			{
				// Restores the label font saved before the wizard replaced it for SmartView apps.
				UIManager.put("Label.font", appFont);
			}
		}
        
		// Keeps a frame supplied by a host application; a frame created here, or any frame in a
		// stand-alone run, is disposed.
		if ((!isLaunchFromApp || isOwnerNull) && owner != null)
	        owner.dispose();
		
		// A finished wizard (0) is reported as 110, the same code used for a trial, when the key
		// configuration reader flags this case.
		if (KeyConfFileReader.isCorrectKeyFalseActivation() && ret == 0)
		{
		    return 110;
		}
		
		return ret;
	}
	
    /**
     * Stored in the flow model and later written by getParameters as -p.
     */
    public void setProductId(int productId){
      flowModel.setProductId(productId);
    }

	public void setLicenseDir(String licenseDir) {
      flowModel.setLicenseDir(licenseDir);
	}

    public void setClientApp(String clientApp) {
      flowModel.setClientApp(clientApp);
    }

    /**
     * Stored in the flow model only; getParameters does not write it.
     */
    public void setConfigurationId(int configurationId) {
      flowModel.setConfigurationId(configurationId);
    }

	@Override
	public void setLogDir(String logDirectory)
	{
	    String logFromProperties = null;
	    // The directory goes through removeSlashAtEnd and then gets one File.separator appended.
	    logDir = ActivationGuiUtils.removeSlashAtEnd(logDirectory) + File.separator;
	    try
	    { 
	        logFromProperties = SDAPrefRules.getLogDirectory(logDir);
	    }
	    catch (SDAPreferencesException e1)
	    {
	       e1.printStackTrace();
	    }

	    // A non-empty preference value replaces the computed directory; a null, empty or failed
	    // lookup keeps it.
	    if ( !(logFromProperties == null || logFromProperties.length() == 0) )
	    {
	        logDir = logFromProperties;
	    }
	}
	
	
	
	/**
	 * Flags come in a fixed order and each starts with a space. -q and -noSplash appear only for
	 * silent activation, -c only when a client app is set, and -f always last. The locale becomes
	 * language alone or language_country, e.g. "fr_CA".
	 */
	public static String getParameters()
	{
		StringBuffer parameters = new StringBuffer();
		if (flowModel.isSilentActivation())
		{
			parameters.append(" -q");
			parameters.append(" -noSplash");
		}

		parameters.append(" -l=" + flowModel.getLicenseDir());
		
		if (flowModel.getClientApp() != null) {
		    parameters.append(" -c=" + flowModel.getClientApp());
		}
		parameters.append(" -p=" + flowModel.getProductId());
		
		parameters.append(" -d=" + ActivationGuiUtils.removeSlashAtEnd(getLogDir()));

		if (!flowModel.getProductVersion().equalsIgnoreCase("N/A"))
			parameters.append(" -v=" + flowModel.getProductVersion());    		

	    if (locale != null)
        {
        	if (locale.getCountry().isEmpty())
        		parameters.append(" -a=" + locale.getLanguage());
        	else
        		parameters.append(" -a=" + locale.getLanguage() + "_" + locale.getCountry());
        }
    	if (EULALanguage != null)
    		parameters.append(" -e=" + EULALanguage);
    	if (EULACountry != null)
    		parameters.append(" -t=" + EULACountry);
    	if (featureVersion != null)
    		parameters.append(" -b=" + featureVersion);
    	if (featureName != null)
    		parameters.append(" -x=" + featureName);
    	
        if (flowModel.isPurchaseAction())
        	parameters.append(" -i");
        
		parameters.append(" -f");
		
		return parameters.toString();
	}

	@Override
    protected void setupLogging(String javaLogFileName) throws IOException
	{
	    // Delegates the log file setup to LoggerUtils using the file name the base class supplies.
	    LoggerUtils.setupLogging(javaLogFileName);
	}

    @Override
    protected String getAppName()
    {
        return ActivationGuiUtils.getAppName();
    }
	
}
