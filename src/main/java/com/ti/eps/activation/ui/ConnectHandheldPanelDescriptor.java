/*
 * Wires the connect panel into the wizard and chooses where Next and Back lead.
 * aboutToDisplayPanel resets the buttons and titles, sets isAboutToHide, initializes NavNet and
 * schedules a one-shot connection check after 30 seconds. While isAboutToHide is set, Next either
 * activates at once from file data or starts a background task that reads the device, saves its
 * ID, shuts NavNet down and stores the callback result in the static status, staying on this
 * panel. Once aboutToHidePanel clears the flag, the next call routes on status and the flow
 * model's success flag.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.exception.ActException;
import com.ti.eps.activation.navnet.DeviceUtil;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.Wizard;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

/**
 * This class is a descriptor for the connect handheld panel
 * 
 * 
 */
public class ConnectHandheldPanelDescriptor extends WizardFlowPanelDescriptor {

    /**
     * The Connect Panel
     */
    private ConnectHandheldPanel connectPanel;

    /**
     * The identification string for this panel.
     */
    public static final String IDENTIFIER = "CONNECT_PANEL";

    /**
     * Whether next page is about to be displayed
     */
    private boolean isAboutToHide = false;

    /**
     * Whether activator is in activating mode
     */
    public static boolean isActivating = false;

    /**
     * Status
     */
    public static int status = ActivationUI.ACTIVATION_STATUS_UNKNOWN;

    private static final Logger LOG = Logger.getLogger(LicensePanelDescriptor.class.getName());

    /**
     * The constructor
     * 
     * @param flowModel
     *            the flow model to use.
     */

    public ConnectHandheldPanelDescriptor(final WizardFlowModel flowModel) {
        super(flowModel);

        // The panel gets this descriptor so its getDescriptor reaches the flow model and wizard.
        connectPanel = new ConnectHandheldPanel(this);
        connectPanel.setName("act.connect.panel");
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(connectPanel);
        LOG.info("Is About to HIDE : " + isAboutToHide);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SneakyThrows
    public Object getNextPanelDescriptor() {
        // True from display until hide; in that window Next starts activation instead of leaving
        // the page.
        if (isAboutToHide) {

            if (getFlowModel().isInfoReadFromFile()) {
                // Runs synchronously on the calling thread; any result other than success falls
                // through to return IDENTIFIER and stay here.
                final int ret = InternetActivation.doActivation(getFlowModel());
                if (ret == ActivationUI.ACTIVATION_SUCCESSFUL) {
                    return "SUCCESS_PANEL";
                }
            } else {
                // Order: disable controls on the event thread, start the read, join the worker so
                // the success flag is final, save the ID and shut NavNet down only on success,
                // then record status.
                final Callable<String> task = new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                setPanelEnable(false);
                            }
                        });
                        isActivating = true;
                        connectPanel.getDeviceInfo();
                        // An InterruptedException from join is thrown out of call(), skipping the
                        // status update and re-enabling below.
                        connectPanel.deviceInfoThread.join();
                        if (connectPanel.isDeviceInfoRetrived()) {
                            try {
                                LOG.info("Saving Device ID...");
                                DeviceUtil.saveDeviceId();
                                LOG.info("Shuting down NavNet");
                                DeviceUtil.shutdown();
                            } catch (final ActException e) {
                                e.printStackTrace();
                            }
                            status = InternetActivation.callBack(getFlowModel(), getWizard());
                        }
                        else{
                            // A failed read skips the save and callback and records a device
                            // error.
                            status = ActivationUI.ACTIVATION_DEVICE_ERROR;
                        }
                        // An already-activated result shows the message with the device ID on the
                        // panel.
                        if (ActivationUI.ACTIVATION_DEVICE_ALREADY_ACTIVATED == status) {
                            connectPanel.displayErrorMessage(ConnectHandheldPanel.NAV_DEVICE_ALREADY_ACTVATED);
                        }
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                setPanelEnable(true);
                            }
                        });
                        return Thread.currentThread() + " thread finished.";
                    }
                };

                // A new two-thread pool is made on each call, and this method returns without
                // waiting for the task.
                final ExecutorService executorService = Executors.newFixedThreadPool(2);
                executorService.submit(task);
            }

            // Returning this panel's own identifier keeps the wizard here while the task runs.
            return IDENTIFIER;
        } else {
            isActivating = false;
            // Example: status still UNKNOWN goes to the failed panel; a known status with an
            // unsuccessful activation goes to the input panel; a known status with a successful
            // one also goes to the failed panel.
            if (status != ActivationUI.ACTIVATION_STATUS_UNKNOWN && !getFlowModel().isActivationSuccessful()) {
                return "ACTIVATION_INPUT_PANEL";
            } else {
                return "INTERNET_ACTIVATION_FAILED_PANEL";
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public Object getBackPanelDescriptor() {
        // Back records the failed panel as previous, clears the error text and returns to the
        // input panel.
        getFlowModel().setPreviousDescriptor("INTERNET_ACTIVATION_FAILED_PANEL");
        connectPanel.displayErrorMessage(ConnectHandheldPanel.NAV_SUCCESS);
        return "ACTIVATION_INPUT_PANEL";
    }

    /**
     * About To Hide Panel
     */
    @Override
    public void aboutToHidePanel() {
        getWizard().getModel().setNextFinishButtonText(Wizard.NEXT_TEXT);
        // Clearing the flag makes the next getNextPanelDescriptor take the routing branch.
        isAboutToHide = false;
    }

    /**
     * About To Display Panel
     */
    @Override
    public void aboutToDisplayPanel() {
        // Next stays disabled until the checkbox is ticked, which enables it through the panel's
        // actionPerformed.
        getWizard().getModel().setNextFinishButtonEnabled(false);
        getWizard().getModel().setNextFinishButtonText(
                ActivationMessageUtils.lookupMessage("app.CustomWizard.activateButtonText"));
        connectPanel.setCheckSelected(false);
        String title2 = ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.title2");
        String applicationTitle = ActivationMessageUtils.lookupMessage("app."
                + ActivationGuiUtils.getAppIDFromLicense() + ".title");
        // The {2} placeholder in the second title is replaced by the application title keyed by
        // the license's app ID.
        title2 = title2.replaceAll("\\{2\\}", applicationTitle);
        connectPanel.setTitle(ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.title1"), title2);
        isAboutToHide = true;
        // Blocks the calling thread for NavNet initialization and its 3-second pause the first
        // time it runs.
        connectPanel.initConnection();
        final TimerTask expTask = new ConnectTimerTask(connectPanel);
        // A new timer is made on each display and fires once after 30000 ms.
        final Timer timer = new Timer("connection-timer");
        timer.schedule(expTask, 30000);
    }

    /**
     * Set Panel Enable
     * 
     * @param state
     */
    private void setPanelEnable(final boolean state) {
        // Cancel, Back and the checkbox are switched together so the user cannot leave or untick
        // during activation.
        LOG.info("setPanelEnable...  " + state);
        getWizard().setCancelButtonEnabled(state);
        getWizard().setBackButtonEnabled(state);
        connectPanel.setPanelEnable(state);
    }

    /**
     * Monitor Connection and display error msg if needed
     * 
     */
    final class ConnectTimerTask extends TimerTask {

        private ConnectHandheldPanel pnl = null;

        ConnectTimerTask(final ConnectHandheldPanel pnl) {
            this.pnl = pnl;
        }

        @Override
        public void run() {
            // Reports only when no device is connected; a connected device leaves the panel
            // unchanged.
            if (!DeviceUtil.isConnected()) {
                this.pnl.reportNoDevice();
            }
        }
    }

}
