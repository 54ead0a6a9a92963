package com.ti.eps.activation;

import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationParameterParser;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * This class is a main entry point to activation.
 * During execution process it call to 'startActivation(String ... args)' method.
 * 
 * @see com.ti.eps.activation.Activator
 * @see ActivationParameterParser
 */
public class Activator 
{

    static JFrame activationJframe;
    static JFrame hostFrame;
    
    private static Logger LOG = Logger.getLogger(Activator.class.getName()); 
  
	/**
	 * Main for the activation UI.
	 */
    public static void main(String[] args)
    {
    	// The return code of startActivation() is ignored here; on platforms other than Mac the
    	// process has already exited with that code.
    	startActivation(args);
    }
        
    /**
     * Launch the Activation Wizard as stand-alone UI.
     * 
     * @param args the input parameters for the Activation Wizard
     */
    public static int startActivation(String... args)
    {
       	// Make a nicer look and feel
    	try 
    	{
    	    // If the system look and feel cannot be applied, the error is only printed and the
    	    // wizard runs with the default look and feel.
    	    UIManager.setLookAndFeel
                (UIManager.getSystemLookAndFeelClassName());
    	} catch (UnsupportedLookAndFeelException e) {
    		e.printStackTrace();
    	} catch (ClassNotFoundException e) {
    		e.printStackTrace();
    	} catch (InstantiationException e) {
    		e.printStackTrace();
    	} catch (IllegalAccessException e) {
    		e.printStackTrace();
    	}
    	
    	WizardFlowModel flowModel = new WizardFlowModel();
	    // The non-admin error is only displayed; startup continues afterwards.
	    if (!flowModel.canWrtieToLicenseFile())
			ActivationGuiUtils.displayNonAdminError(null);

		// The wizard parameters come from the app.slas.argv system property, not from args;
		// ClientActivationUI sets it before calling startActivation().
		String argv = System.getProperty("app.slas.argv");
    	
		ActivationUI aw = new ActivationUI();
		
		StringBuffer whatHappend = new StringBuffer("");
		boolean needToExit = false;
		int ret = -1;
		
		try
		{
			ActivationParameterParser.parse(argv, whatHappend, flowModel, aw);	    	
		}
		catch (Exception e1)
		{
			// Exiting is put off until logging is initialized, so the parse message reaches the
			// log.
			needToExit = true;
			whatHappend.append(e1.getMessage());
		}
		
        String location = "";
        try {
          location = SDAPrefRules.getActivationLogLocation();
        } catch (SDAPreferencesException e) {
          // The literal "NULL" is passed on as the log location when preferences cannot be read.
          location = "NULL";
        }
	    aw.setActivationLogLocation(location);
	    aw.getLocale();
	    aw.showProgress();
	    
        ActivationListenerAdapter ali = new ActivationListenerAdapter();
        aw.addActivationListener(ali);
	    
	    aw.initLogging(true);
	    
		LOG.fine("whatHappend : " + whatHappend);
		
		// A parse failure ends the process with status 0.
		if (needToExit)
			System.exit(0);
		
		try
        {
            ret = aw.createActivationWizard(null,flowModel,flowModel.isLaunchedFromApp());
            LOG.info("Dialog return code is (0=Finish,1=Cancel,2=Error): " + ret);
            aw.disposeProgress();
            
            // Only on Mac does the wizard code get returned to the caller; elsewhere it becomes
            // the process exit status.
            if (!ActivationGuiUtils.isMac())
            	System.exit(ret);
        }
        catch(NullPointerException npe)
        {
            // a NullPointerException from the wizard ends the process with an error code
            System.exit(1);
        } 
        return ret;
    }
	
    static int SILENT_LAUNCH = 1200;
    static int LAUNCH_FULL_UI = 1201;
    
    /**
     * Set the Title for Activation Wizard after Activation process.
     */
    public static void setTitleAfterActivation(){
    	
        LOG.finer("setTitleAfterActivation...");
    }
    
    
    /**
     * This flag is true if activation is completed
     */
    private static boolean isActivatedSoftware = false; 
    
    /**
     * Sets the flag of software activation status.
     * 
     * @param isActivated - if true, then software had been activated. 
     */
    public static void setSoftwareActivated(boolean isActivated){
    	isActivatedSoftware = isActivated;
    }
    
    /**
     * This method checks if software had been activated.
     * 
     * @return true if software had been activated.
     */
    public static boolean isSoftwareActivated(){
    	LOG.finer("isActivatedSoftware..." + isActivatedSoftware);
    	return isActivatedSoftware;
    }
    
    /**
     * Freeze the GUI. 
     * 
     * @param flag - if false, then GUI will be frozen 
     * 
     */
    public static void frezeGUI(boolean flag){
    	// Either frame may still be null here; passing true enables them again.
    	if (hostFrame != null)
    	    hostFrame.setEnabled(flag);
    	if (activationJframe != null)
    	    activationJframe.setEnabled(flag);
    }
    
}
