/*
 * Ties the welcome page into the wizard flow and turns its selected choice into the next step. The
 * purchase and activate choices start the separate activator program and close the wizard with
 * code 109. The trial choice marks the flow model and goes either to the license page or straight
 * to finish. The isAboutToHide flag, true between aboutToDisplayPanel and aboutToHidePanel, gates
 * the launching. doPurchaseAction separately opens the purchase page in a browser on a worker
 * thread and waits for it.
 */
package com.ti.eps.activation.client.ui;

import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.ui.WizardFlowPanelDescriptor;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.Wizard;
import com.ti.eps.sda.SDAUtil;
import com.ti.eps.sda.exception.SDAException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class ClientAppWelcomePanelDescriptor extends WizardFlowPanelDescriptor {
	private static final Logger LOG = Logger.getLogger(ClientAppWelcomePanelDescriptor.class.getSimpleName());
	public static final String IDENTIFIER="CLIENT_APP_WELCOME_PANEL";
	
 	private ClientAppWelcomePanel clientAppWelcomePanel;
 	
 	/**
 	 * True while the page is displayed: it is set in aboutToDisplayPanel and cleared in
 	 * aboutToHidePanel. When it is false, the purchase and activate branches launch nothing.
 	 */
 	private boolean isAboutToHide = false;
 	
    public ClientAppWelcomePanelDescriptor(WizardFlowModel flowModel) {
    	super(flowModel);	
        clientAppWelcomePanel = new ClientAppWelcomePanel( this );
        clientAppWelcomePanel.setName("act.clientwelcome.panel");
        setPanelDescriptorIdentifier( IDENTIFIER );
        setPanelComponent( clientAppWelcomePanel );
    }  
    
    /**
     * Chooses the next page from the selected action; returning IDENTIFIER keeps the wizard on
     * this page.
     */
    public Object getNextPanelDescriptor() {
    	if ( ClientAppWelcomePanel.PURCHASE_ACTION.equals(clientAppWelcomePanel.getSeletectedActionCommand())) {
    		if( isAboutToHide ) {
	    		// A progress indicator covers the launch and is hidden again after the wizard
	    		// close calls.
	    		InternetActivation.showProgress(getWizard().getDialog());
	    		InternetActivation.setProgressStatus(ActivationMessageUtils.lookupMessage("app.progress.status3"));
	    		getFlowModel().setPurchaseAction(true);
	    		LOG.info("launching Activator...");
	    		// On macOS the activator is not started here; instead the wizard closes with a
	    		// flag asking for an activator instance. Elsewhere the activator executable, named
	    		// by a message key and followed by the client parameters, starts from the working
	    		// directory on a new thread, so the close does not wait for it.
	    		if(ActivationGuiUtils.isMac()) {  
	    			Wizard.setActivatorInstanceRequired(true);
	    			getWizard().close(109);
	    		} else {
		        	new Thread() { 
						public void run() { 
			    			ActivationGuiUtils.launchApplication(new File(".").getAbsolutePath(), ActivationMessageUtils.lookupMessage("app.activatorExeName") + ClientActivationUI.getParameters()); 
						} 
					}.start();
			    	getWizard().close(109);
	    		}
	    		InternetActivation.hideProgress();
	    		getWizard().close(109);
    		} 
    		// Purchase returns this page's own identifier, even after the wizard was asked to
    		// close.
    		return IDENTIFIER;
    	} else if ( isAboutToHide && ClientAppWelcomePanel.ACTIVATE_ACTION.equals(clientAppWelcomePanel.getSeletectedActionCommand()) ) {
        		// Launches the same way as purchase but returns EXIT. When the page is not shown,
        		// the activate choice skips this branch and ends in the final one, staying on the
        		// page.
        		LOG.info("launching Activator...");
	    		if(ActivationGuiUtils.isMac()) {
	    			Wizard.setActivatorInstanceRequired(true);
	    			getWizard().close(109);
	    		} else {
		        	new Thread() { 
						public void run() { 
			    			ActivationGuiUtils.launchApplication(new File(".").getAbsolutePath(), ActivationMessageUtils.lookupMessage("app.activatorExeName") + ClientActivationUI.getParameters()); 
						} 
					}.start();	
	            	getWizard().close(109);
	    		}
        		return EXIT; 
    	} else if( ClientAppWelcomePanel.TRIAL_ACTION.equals(clientAppWelcomePanel.getSeletectedActionCommand()) ) {
    		// The trial flag is set before the checks, so it stays set even when the license page
    		// is chosen.
    		getFlowModel().setTrialSelected(true);
    		try {
    			LOG.finest("Is first trial : " + SDAPrefRules.isFirstTrial());
    			LOG.finest("Has write access : " + SDAUtil.hasWriteAccess(null));
    			// A first trial or missing write access leads to the license page; otherwise the
    			// wizard finishes. An SDAException from either check also leads to the license
    			// page.
    			if( SDAPrefRules.isFirstTrial() || !SDAUtil.hasWriteAccess(null)) {
    				return "LICENSE_PANEL";
    			}
    			return FINISH;
    		} catch(SDAException e) {
    			e.printStackTrace();
    		}
    		
    		return "LICENSE_PANEL";
    	} else {
            return IDENTIFIER; 
    	}
    }

    public Object getBackPanelDescriptor() {
        return null;
    }
    
    public void aboutToDisplayPanel() {
    	isAboutToHide = true;
    }

    public void displayingPanel() {
        // The button changes are posted to the Swing event thread and run after the current event
        // finishes.
        SwingUtilities.invokeLater( new Runnable() {   
            public void run() {
                getWizard().getModel().setNextFinishButtonText( Wizard.NEXT_TEXT );
                getWizard().setNextFinishButtonEnabled( true );
            } 
        } );
    }
    
    public void aboutToHidePanel() {
    	isAboutToHide = false;
    }
  
    /**
     * Opens the purchase page in the default browser and blocks the caller until that attempt
     * ends, which takes at least about 500 ms because of the initial sleep. The URL comes from
     * SDAUtil, falling back to the app-specific message key if that call throws
     * NullPointerException.
     */
    public static void doPurchaseAction() {  	      
    	LOG.fine("doPurchaseAction...");
        Callable<String> task = new Callable<String>() {  
            public String call() throws Exception {  
            	try {
            	Thread.sleep(500);   // sleep for 500 ms
            	} catch (InterruptedException iex) {
            		                    		
            	}
            	String link = null;
            	try {
            	link = SDAUtil.getPurchaseUrl() ;             						
            	} catch (NullPointerException npe) {
            		link = ActivationMessageUtils.lookupMessage("app.activation." + Activation.getAppId() + ".PurchaseURL");
            	}
            	Process p = ActivationGuiUtils.launchDefaultBrowser(link);                             	
            	if(p != null) {
            		return p.toString();
            	} else { 
            		return null;  
            	}
            } 
        };

        // shutdown refuses new tasks but lets the submitted one run. The loop then polls every 100
        // ms, ignoring interrupts, until the task completes.
        ExecutorService executorService = Executors.newFixedThreadPool(2);  
        Future<String> future = executorService.submit(task);  
        executorService.shutdown();
        while (!future.isDone()) {  
        	try {
        	Thread.sleep(100);
        	} catch (InterruptedException iex) {}
        } 
        String result = null;
        try {  
        	// Any failure inside the task, including from the browser launch, surfaces here and is
        	// only printed, leaving result null.
        	result = future.get();  
     	} catch (Throwable t) {  
        	t.printStackTrace();  
        }  
        LOG.fine("doPurchaseAction...launched the browser. " + result);

    } 
    
    public ClientAppWelcomePanel getWelcomePanel() {
    	return this.clientAppWelcomePanel;
    }

}
