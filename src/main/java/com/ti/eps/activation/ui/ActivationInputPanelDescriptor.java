/*
 * Runs the wizard step where the user enters a serial number and chooses the step after it. The
 * constructor builds the panel and sets a random activation try limit on InternetActivation.
 * aboutToDisplayPanel sets the static isAboutToHide flag on the Swing event thread,
 * getNextPanelDescriptor only moves on while that flag is set, and aboutToHidePanel copies the
 * serial number into the flow model and clears the flag.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.wizard.Wizard;

import java.util.Random;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class ActivationInputPanelDescriptor extends WizardFlowPanelDescriptor
{
    public static final String IDENTIFIER = "ACTIVATION_INPUT_PANEL";
    
    private ActivationInputPanel activationInputPanel;
    /**
     * Static, so one flag is shared by every instance of this descriptor; it is true from when the
     * display runnable runs until the panel hides.
     */
    private static boolean isAboutToHide = false;
    private static final Logger LOG = Logger.getLogger(ActivationInputPanelDescriptor.class.getName());
    public ActivationInputPanelDescriptor(WizardFlowModel flowModel) {
        super(flowModel);
        activationInputPanel = new ActivationInputPanel(this);
        activationInputPanel.setName("act.input.panel");
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(activationInputPanel);
        // Get a new random number between 5 and MAX_TRY_LIMIT
        Random generator = new Random();
        // nextInt(MAX_TRY_LIMIT) returns 0 to MAX_TRY_LIMIT - 1 and the loop redraws anything
        // below 5. For example, a limit of 10 gives a value from 5 to 9.
        int max = 0;
        while (max < 5) {
        	max = generator.nextInt(InternetActivation.MAX_TRY_LIMIT);
        }
		LOG.fine("Max try allowed " + max); 
        InternetActivation.MAX_TRY_ALLOWED = max;
    }

	@Override
    public Object getNextPanelDescriptor() 
    {
    	if (isAboutToHide) {
    		if (getFlowModel().isSingleUser()) {
    		}
    		// An invalid serial number keeps the wizard on this panel.
    		if(!activationInputPanel.validateSerialNumber()){
    			return IDENTIFIER;
    		}
    		activationInputPanel.setInputErrorLabel("", false);
    		// When input was read from a file, activation runs at once and success skips straight
    		// to SUCCESS_PANEL. Any other result goes to LICENSE_PANEL.
    		if(getFlowModel().isInfoReadFromFile()){
    			int ret = InternetActivation.doActivation(getFlowModel()); 
    	        if(ret == ActivationUI.ACTIVATION_SUCCESSFUL)
    	        	return "SUCCESS_PANEL";
    		}
    		return "LICENSE_PANEL";
    	}
    	else return IDENTIFIER;
    }

    @Override
    public Object getBackPanelDescriptor() {
        activationInputPanel.setInputErrorLabel("", false);
        activationInputPanel.setUploadErrorLabel("", false);
        // Back goes to registration only for TE or TECAS products launched from the app while the
        // internet is reachable.
        if ((getFlowModel().isLaunchedFromApp() && 
            (getFlowModel().getProductId() == ClientActivationUI.PROD_ID_TE
            || getFlowModel().getProductId() == ClientActivationUI.PROD_ID_TECAS))
            && ActivationGuiUtils.isInternetReachable())
            return "REGISTRATION_INPUT_PANEL";
        if(getFlowModel().getPreviousDescriptor().equals("SUCCESS_PANEL"))
        	return "SUCCESS_PANEL";
        return "WELCOME_PANEL";
    }

    @Override
    public void aboutToDisplayPanel() 
    {
    	// The flag is set inside this runnable, so Next cannot advance until it has run on the
    	// event thread.
    	SwingUtilities.invokeLater(new Runnable() {	
	        @Override
	        public void run() 
	        {
	        	// Returning here after a success clears the earlier entry.
	        	if(getFlowModel().getPreviousDescriptor().equals("SUCCESS_PANEL"))
	        		activationInputPanel.resetData();
	        	activationInputPanel.setNextButtonState(false, false);
	        	
	        	//If serial-number field is entered, put focus on Next button
	    		if (activationInputPanel.isSerialNumberEntered(false, false)) {
	    			LOG.info("isSerialNumberEntered was true");
	    			getWizard().requestNextFinishButtonFocused();
		        }
	    		else {
		            activationInputPanel.setDefaultFocus();
		        }
	    		
	            activationInputPanel.setLoadFileButtonState(true);	
	            activationInputPanel.setInputFieldEditable(true);
	    		isAboutToHide = true;
		}
    	});
    }

    
	@Override
    public void aboutToHidePanel() 
    {
        getFlowModel().setLicenseNumber(activationInputPanel.getSerialNumber());
        getFlowModel().setPreviousDescriptor(IDENTIFIER);
        LOG.fine("aboutToHidePanel - setSerialNumber " + getFlowModel());
        getWizard().getModel().setNextFinishButtonText(Wizard.NEXT_TEXT);
        // Cleared so that a later Next press stays on this panel until it is displayed again.
        isAboutToHide = false;
    }
    

    

}
