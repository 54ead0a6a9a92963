/*
 * Builds the first wizard page of the client activation flow. The page shows a welcome text, a
 * status message about the trial or license, and three radio choices (activate, trial, purchase).
 * The descriptor reads the selected choice's action command to pick the next step. getContentPanel
 * reads the remaining trial days into the static tLeft and creates every label and button, and the
 * constructor then only fills in their text from message keys. With days left the page shows a
 * countdown. Otherwise it checks for an expired subscription, shows the purchase link unless the
 * subscription has expired, and disables the trial choice.
 */
package com.ti.eps.activation.client.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.ui.JXButtonPanel;
import com.ti.eps.activation.ui.WizardPanel;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.sda.SDALMAccess;
import com.ti.eps.sda.SDAUtil;
import com.ti.eps.sda.exception.SDAException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class ClientAppWelcomePanel extends WizardPanel {

	private static final long serialVersionUID = 1L;

	private ButtonGroup jButtonGroup;
	private JRadioButton activateRadioButton;  
	private JRadioButton trialRadioButton;  
	private JRadioButton purchaseRadioButton;  
	
	private JPanel welcomeTitlePanel;
	
	private JLabel welcomeTitle;
	
	private JLabel todoTitle;
	
	private JLabel todoLink;
	
	private JLabel todoOptions;
	
	/**
	 * Remaining trial days, shared by every instance because it is static. getContentPanel updates
	 * it only when a trial license exists, so otherwise it keeps its last value (0 at class load).
	 * Both the constructor and the layout branch on whether it is above zero.
	 */
	private static int tLeft = 0;
	
	/**
	 * Action commands carried by the radio buttons. The descriptor compares the selected command
	 * against them with equals, so the values must stay distinct.
	 */
	public static String ACTIVATE_ACTION = "ACTIVATE";
	public static String TRIAL_ACTION = "TRIAL";
	public static String PURCHASE_ACTION = "PURCHASE";
	public static String CONFIGURE_SERVER_ACTION = "CONFIGURE";
	
	static int numOfCharInOneLineForOptionTwo = 70;
	 
    /**
     * Runs after the superclass constructor and expects the labels and buttons that
     * getContentPanel creates to exist already, since it only sets their text. Placeholders are
     * replaced with replaceAll, whose replacement argument gives '$' and '\' special meaning.
     */
    public ClientAppWelcomePanel(ClientAppWelcomePanelDescriptor descriptor) {
        super("West",descriptor);
        // Text form of the day count used for the {0} placeholders; for example, tLeft 12 turns
        // '{0}' into '12'.
        String trialLeft = Integer.toString(tLeft);
        String intro = null;
        String todo = null;
        String link = null;
        String appWelcomePanelTitle = ActivationMessageUtils.lookupMessage("app.WelcomePanel.intro." + Activation.getAppId());
        String title = ActivationMessageUtils.lookupMessage("app." + Activation.getAppId() + ".title");
        
        if(tLeft > 0) {   // trial days remaining
        	intro = ActivationMessageUtils.lookupMessage("app.WelcomePanel.expired.intro");
        	intro = intro.replaceAll("\\{3\\}",appWelcomePanelTitle);
        	todo = ActivationMessageUtils.lookupMessage("app.WelcomePanel.notExpired.todo");
        	todo = todo.replaceAll("\\{0\\}", trialLeft);
        	String options = ActivationMessageUtils.lookupMessage("app.WelcomePanel.options");
        	todoTitle.setText(todo);
        	todoOptions.setText(options);
            // A title message equal to '###' swaps in the bold intro variant, replacing the text
            // built so far. The later {3} and {1} substitutions then apply to that variant.
            if("###".equals(title)) {
            	intro = ActivationMessageUtils.lookupMessage("app.WelcomePanel.intro.bold");
            }
        } else {   // no trial days remaining
        	intro = ActivationMessageUtils.lookupMessage("app.WelcomePanel.expired.intro");
        	// Becomes true only when loading the license throws an SDAException whose message code
        	// is 'c02' in any letter case. Any other SDAException leaves it false, so the generic
        	// expired message is used.
        	boolean isSubsExpired = false;
	        try {
	        	try {
	        		SDALMAccess.loadLicense();
	        	} catch(SDAException sdae) {
	        		// expired subscription
	        		if("c02".equalsIgnoreCase(sdae.getMsgCode())) {
	        			isSubsExpired = true;
	        		}
	        	}
	        	if(isSubsExpired) { // subscription has expired
	        		todo = ActivationMessageUtils.lookupMessage("app.WelcomePanel.expired.subs");
	        	} else {
	        		todo = ActivationMessageUtils.lookupMessage("app.WelcomePanel.expired.todo");
	        	}
	        } catch(IllegalStateException ise) { // license could not be loaded
	        	todo = ActivationMessageUtils.lookupMessage("app.WelcomePanel.expired.todo");
	        }
	        
	        todo = todo.replaceAll("\\{2\\}", title);
	        link = SDAUtil.getPurchaseUrl();
	        // Wrapping the URL in HTML makes the JLabel render it underlined in blue. The mouse
	        // listener added in getContentPanel opens the same URL on click.
	        link = "<html><u><font color=blue>" + link + "</html>";   
	        String options = ActivationMessageUtils.lookupMessage("app.WelcomePanel.options");
	        todoTitle.setText(todo);
	        try {
		        if(!isSubsExpired) {
		        	todoLink.setText(link);
		        }
	        } catch(IllegalStateException ise) {
	        	todoLink.setText(link);
	        }
	        todoOptions.setText(options);
	        intro = intro.replaceAll("\\{3\\}",appWelcomePanelTitle);
	        if("###".equals(title)) {
            	intro = ActivationMessageUtils.lookupMessage("app.WelcomePanel.intro.bold");
            }
        	// With no days left, the trial choice stays visible but cannot be selected, and the
        	// gray foreground mirrors that disabled state.
        	trialRadioButton.setEnabled(false);
        	trialRadioButton.setForeground(Color.GRAY);
        }
        // Overwrites the raw choice2 text set in getContentPanel with the day count substituted,
        // in both branches.
        String choice2 = ActivationMessageUtils.lookupMessage("app.WelcomePanel.choice2");
        choice2 = choice2.replaceAll("\\{0\\}", trialLeft);
        trialRadioButton.setText(choice2);
        // {3} is applied again because the bold intro variant may have replaced the text already
        // substituted. {1} receives the application version.
        intro = intro.replaceAll("\\{3\\}",appWelcomePanelTitle);
        intro = intro.replaceAll("\\{1\\}",ActivationUI.getVersion());
        welcomeTitle.setText(intro);
    }
    
    /**
     * Creates every component the constructor later fills, so it must run before the constructor
     * body. It refreshes tLeft first because the layout below depends on it. An
     * IllegalStateException from the license query is ignored, which keeps the previous tLeft.
     */
    protected JPanel getContentPanel() {
    	try {
	    	if(SDALMAccess.hasTrialLicense()) {
	    		tLeft = SDALMAccess.getTrialRemainingDays();
	    	}
    	} catch(IllegalStateException ise) {}

        JPanel mainPanel = new JPanel();
        mainPanel.setName("act.clientwelcomemain.panel");
        JXButtonPanel buttonPanel = new JXButtonPanel();
        buttonPanel.setName("act.clientwelcomebutton.panel");
        welcomeTitle = new JLabel();
        welcomeTitle.setName("act.clientwelcometitle.label");
        todoTitle = new JLabel();
        todoTitle.setName("act.clientwelcometodotitle.label");
        todoLink = new JLabel();
        todoLink.setName("act.clientwelcometodolink.label");
        todoOptions = new JLabel();
        todoOptions.setName("act.clientwelcometodooptions.label");
        jButtonGroup = new ButtonGroup();
        activateRadioButton = new JRadioButton();
        activateRadioButton.setName("act.clientwelcome1.button");
        trialRadioButton = new JRadioButton();
        trialRadioButton.setName("act.clientwelcome2.button");
        purchaseRadioButton = new JRadioButton();
        purchaseRadioButton.setName("act.clientwelcome3.button");

        mainPanel.setOpaque(false);
        mainPanel.setLayout(new GridBagLayout());
        
        // set up constraints for the main panel

        
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy = 0;
        c.weighty = 1.0;
        
        //Create the welcome title panel
        welcomeTitlePanel = new JPanel();
        welcomeTitlePanel.setName("act.clientwelcometitle.panel");
        welcomeTitlePanel.setOpaque(false);
        welcomeTitlePanel.setLayout(new BorderLayout());
        welcomeTitlePanel.add(welcomeTitle, BorderLayout.NORTH);
        mainPanel.add(welcomeTitlePanel,c);
        // The link layout is used only when no trial days remain, the same condition under which
        // the constructor sets the link text.
        if(tLeft <= 0) {
        	JPanel linkPanel = new JPanel();
        	linkPanel.setName("act.clientwelcomelink.panel");

	       	JPanel todoPanel = new JPanel();
        	todoPanel.setName("act.clientwelcometodo.panel");
	       	todoPanel.setOpaque(false);
        	linkPanel.setOpaque(false);
        	linkPanel.add(todoLink);
        	todoLink.setBorder(new EmptyBorder(5, 0, 5, 0));
        	todoPanel.setLayout(new BorderLayout());
        	todoPanel.add(todoTitle,BorderLayout.NORTH);
        	todoPanel.add(todoLink,BorderLayout.WEST);
        	todoPanel.add(todoOptions,BorderLayout.SOUTH);
       		c.gridy++;
        	mainPanel.add(todoPanel,c);
        	
        	// The hand cursor on hover makes the link label read as clickable; clicking opens the
        	// purchase address that the label shows in the default browser.
        	MouseAdapter ma = new MouseAdapter() {
      
       			/* Changes the cursor to hand cursor when the mouse goes on the URL */
       			public void mouseEntered(MouseEvent e) {
       				todoLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
       			}
                
       			/* Changes the cursor to default cursor when the mouse goes off the URL */
       			public void mouseExited(MouseEvent e) {
       				todoLink.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
       			}
                
       			public void mouseClicked(MouseEvent e) {
       				ActivationGuiUtils.launchDefaultBrowser(SDAUtil.getPurchaseUrl());
       			}
       		};
       		// Registered once per panel instance; the URL is read again from SDAUtil on each click
       		// rather than taken from the label text.
       		todoLink.addMouseListener(ma);
	       	
       	} else {
       		// With trial days left, the link label is not added to any panel, so it never appears.
       		JPanel todoPanel = new JPanel();
	       	todoPanel.setOpaque(false);
        	todoLink.setBorder(new EmptyBorder(5, 0, 5, 0));
        	todoPanel.setLayout(new BorderLayout());
        	todoPanel.add(todoTitle,BorderLayout.NORTH);
        	todoPanel.add(todoOptions,BorderLayout.SOUTH);
       		c.gridy++;
        	mainPanel.add(todoPanel,c);
       	}
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.setOpaque(false);
        
        //Add the button panel to the layout.
        c.gridy++;
        c.weighty = 1.0;
        // PAGE_START keeps the radio buttons at the top of their cell instead of centered in the
        // extra height.
        c.anchor = GridBagConstraints.PAGE_START;
        mainPanel.add(buttonPanel,c);
               
                
        activateRadioButton.setText(ActivationMessageUtils.lookupMessage("app.WelcomePanel.choice1"));
        activateRadioButton.setOpaque(false);
        activateRadioButton.setVerticalTextPosition(SwingConstants.CENTER);
        activateRadioButton.setActionCommand(ACTIVATE_ACTION);
        jButtonGroup.add(activateRadioButton);
        buttonPanel.add(activateRadioButton);
        
        trialRadioButton.setText(ActivationMessageUtils.lookupMessage("app.WelcomePanel.choice2"));
        trialRadioButton.setOpaque(false);
        trialRadioButton.setVerticalTextPosition(SwingConstants.CENTER);
        trialRadioButton.setActionCommand(TRIAL_ACTION);
        jButtonGroup.add(trialRadioButton);        
        buttonPanel.add(trialRadioButton);
        
        purchaseRadioButton.setText(ActivationMessageUtils.lookupMessage("app.WelcomePanel.choice3"));
        purchaseRadioButton.setOpaque(false);
        purchaseRadioButton.setVerticalTextPosition(SwingConstants.CENTER);
        purchaseRadioButton.setActionCommand(PURCHASE_ACTION);
        jButtonGroup.add(purchaseRadioButton);        
        buttonPanel.add(purchaseRadioButton);

        // Activate is preselected, so getSeletectedActionCommand returns ACTIVATE_ACTION unless
        // the user picks another choice.
        jButtonGroup.setSelected(activateRadioButton.getModel(),true);
        return mainPanel;
    }
    
    /**
     * Returns the selected button's action command, or an empty string when the group has not been
     * built or nothing is selected. The descriptor treats the empty string like any unmatched
     * choice and stays on this page.
     */
    public String getSeletectedActionCommand() {
        if(jButtonGroup != null && jButtonGroup.getSelection() != null) {
            return jButtonGroup.getSelection().getActionCommand();
        }
        
        return "";
    }

	/**
	 * Reselects the activate choice, but only if some button is already selected; with no
	 * selection it does nothing.
	 */
	public void setActivateAction() {
		if(jButtonGroup != null && jButtonGroup.getSelection() != null) {		
			jButtonGroup.setSelected(activateRadioButton.getModel(),true);
		}

	}
}
