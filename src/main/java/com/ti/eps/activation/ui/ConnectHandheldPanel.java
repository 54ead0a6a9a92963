/*
 * Shows a Swing wizard page that asks the user to attach a handheld over USB and confirm it with a
 * checkbox, then reads the device ID and version through DeviceUtil into the descriptor's flow
 * model. The read runs on a background thread behind a progress dialog, and any error text is
 * posted back to the event thread. Static fields hold state shared by every instance: whether
 * NavNet is initialized, the no-device retry count, and whether the last read succeeded. A caller
 * must start getDeviceInfo and join deviceInfoThread before reading isDeviceInfoRetrived.
 * getContentPanel must run first, since it creates the checkbox and label the other methods use.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.exception.ActException;
import com.ti.eps.activation.exception.ActMultiDeviceException;
import com.ti.eps.activation.exception.ActNoDeviceException;
import com.ti.eps.activation.navnet.DeviceUtil;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.CustomWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * This class displays the panel asking the user to connect the handheld
 * 
 * 
 */

public class ConnectHandheldPanel extends WizardPanel implements ActionListener {

	/**
	 * The Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Label whose text displayErrorMessage sets; it is created in getContentPanel and is null
	 * until then.
	 */
	private JLabel error;

	/**
	 * Checkbox whose state actionPerformed copies to the wizard's Next button.
	 */
	private JCheckBox checkUSB;

	private static final Logger LOG = Logger.getLogger(LicensePanelDescriptor.class.getName());

	/*
	 * NAV NET RELATED CONSTANTS
	 */

	/**
	 * Success (no error): N00
	 */
	public static final String NAV_SUCCESS = "N00";

	/**
	 * Device already activated: N01
	 */
	public static final String NAV_DEVICE_ALREADY_ACTVATED = "N01";

	/**
	 * No Device Detected: N02
	 */
	public static final String NAV_NO_DEVICE_DETECTED = "N02";

	/**
	 * More Than One Device Detected: N03
	 */
	public static final String NAV_MORE_THAN_ONE_DEVICE_DETECTED = "N03";

	/**
	 * Error....Could not Continue with Connection: N04
	 */
	public static final String NAV_ERROR = "N04";

	/**
	 * Current Status
	 */
	public static String currentStatus = NAV_SUCCESS;

	/**
	 * No of tries
	 */
	private static final int MAX_CONNECTION_TRIES = 3;

	/**
	 * Incremented on each no-device failure and not reset in this class, so from the third such
	 * failure on (3 >= MAX_CONNECTION_TRIES) each further one also shows the contact dialog.
	 */
	private static int CONNECTION_TRIES = 0;

	/**
	 * Whether NavNet is already initialized
	 */
	private static boolean isNavNetInitialized = false;

	/**
	 * Whether DeviceInfo is Retrieved
	 */
	private static boolean isDeviceInfoRetrived = false;

	/**
	 * Worker made by getDeviceInfo and replaced on each call; it is public so the descriptor can
	 * join it.
	 */
	public Thread deviceInfoThread;

	/**
	 * The constructor that will create this panel
	 * 
	 * @param model
	 *            the description of this panel
	 */
	public ConnectHandheldPanel(final ConnectHandheldPanelDescriptor model) {
		super("North", model);
	}

	/** {@inheritDoc} */
	@Override
	protected JPanel getContentPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setName("act.connectcontent.panel");

		JLabel instructions = new JLabel(
				ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.instructions"));
		instructions.setName("act.connectinstruncions.label");

		checkUSB = new JCheckBox(ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.connectionCheck"));
		checkUSB.setName("act.connectcheck.checkbox");

		error = new JLabel();
		error.setName("act.connecterror.label");

		ImageIcon bkgrnd = null;

		try {
			// Loads USB.bmp from this class's package; if the read throws IOException, bkgrnd
			// stays null and the label below has no icon.
			bkgrnd = new ImageIcon(ImageIO.read(this.getClass().getResource("USB.bmp")));
		} catch (final IOException e) {
			e.printStackTrace();
		}

		JLabel imageLabel = new JLabel(bkgrnd);

		mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		error.setBorder(new EmptyBorder(10, 10, 10, 10));
		imageLabel.setName("act.connectimagelabel.label");

		mainPanel.setLayout(new GridBagLayout());
		// One constraints object is reused, so fill HORIZONTAL carries to every cell: row 0 holds
		// the instructions (stretching) and the image in column 2 (no extra width), row 1 the
		// checkbox, and row 2 the error label, which alone has weighty 1 and takes the spare
		// height.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(instructions, c);

		c.gridx = 2;
		c.weightx = 0;
		mainPanel.add(imageLabel, c);

		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1;
		mainPanel.add(checkUSB, c);

		c.gridx = 0;
		c.gridy = 2;
		c.weighty = 1;
		mainPanel.add(error, c);

		checkUSB.addActionListener(this);

		return mainPanel;
	}

	/**
	 * Set Panel Enable
	 * 
	 * @param enabled
	 */
	public void setPanelEnable(final boolean enabled) {
		checkUSB.setEnabled(enabled);
	}

	/**
	 * Set Check Selected
	 * 
	 * @param selected
	 */
	public void setCheckSelected(final boolean selected) {
		checkUSB.setSelected(selected);
	}

	/**
	 * Get Is Check Selected
	 * 
	 * @return
	 */
	public boolean getIsCheckSelected() {
		return checkUSB.isSelected();
	}

	/**
	 * Get Device Information from Device via NavNet
	 */
	public void getDeviceInfo() {
		// Each attempt starts from the success status, with no device info retrieved.
		currentStatus = NAV_SUCCESS;
		isDeviceInfoRetrived = false;

		// The progress dialog is shown on the calling thread before the worker starts; the
		// worker's failure paths hide it.
		InternetActivation.showProgress(InternetActivation.getWizard().getDialog());

		deviceInfoThread = new Thread() {

			@Override
			public void run() {
				try {

					// The flag is static and shared with initConnection, so NavNet is initialized
					// once per process by whichever runs first, followed by a 3-second pause.
					if (!isNavNetInitialized) {
						LOG.info("Navnet Init");
						InternetActivation
								.setProgressStatus(ActivationMessageUtils.lookupMessage("app.progress.status7"));
						DeviceUtil.init(ActivationUI.getLogDir());
						isNavNetInitialized = true;
						Thread.sleep(3000);
					}

					LOG.info("Getting DeviceID Navnet");
					InternetActivation.setProgressStatus(ActivationMessageUtils.lookupMessage("app.progress.status5"));
					// A failed ID read is logged and ignored, so the version read still runs and
					// the flow model keeps whatever ID it held.
					try {
						getDescriptor().getFlowModel().setDeviceID(DeviceUtil.getDeviceId());
					} catch (final Exception e) {
						e.printStackTrace();
						LOG.info("Continuing with Activation");
					}
					LOG.info("Device ID : " + getDescriptor().getFlowModel().getDeviceID());
					Thread.sleep(500);
					InternetActivation.setProgressStatus(ActivationMessageUtils.lookupMessage("app.progress.status6"));
					// This read is not wrapped: if it throws, control jumps to the catches below
					// and the success flag stays false.
					getDescriptor().getFlowModel().setDeviceVersion(DeviceUtil.getDeviceVersion());
					LOG.info("Getting Device Version Navnet");
					LOG.info("Device Version : " + getDescriptor().getFlowModel().getDeviceVersion());
					// This is reached only when the version read succeeded. The flag is static and
					// is cleared where each read starts.
					isDeviceInfoRetrived = true;
					Thread.sleep(500);
				} catch (final ActNoDeviceException noDeviceException) {
					InternetActivation.hideProgress();
					LOG.severe("NavNet No Device Detected");
					CONNECTION_TRIES++;
					LOG.info("Connect to Device try : " + CONNECTION_TRIES);
					// The worker is off the event thread, so label and dialog updates are posted
					// with invokeLater.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							ConnectHandheldPanel.this.displayErrorMessage(NAV_NO_DEVICE_DETECTED);
							// Example: the first two no-device failures only set the label; the
							// third makes CONNECTION_TRIES 3 and also opens the contact dialog.
							if (CONNECTION_TRIES >= MAX_CONNECTION_TRIES) {
								CustomWizard.displayStandardErrorWithContactTI(
										getDescriptor().getWizard().getDialog(),
										ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.error.message"));
							}
						}
					});

				} catch (final ActMultiDeviceException multiDeviceException) {
					InternetActivation.hideProgress();
					LOG.severe("NavNet More Than One Devices Detected");
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							ConnectHandheldPanel.this.displayErrorMessage(NAV_MORE_THAN_ONE_DEVICE_DETECTED);
						}
					});
				} catch (final ActException e) {
					// Any other ActException hides the progress without changing the label, so the
					// panel shows no message.
					InternetActivation.hideProgress();
					LOG.severe("NavNet Initialization failed");
					e.printStackTrace();
				} catch (final InterruptedException iex) {
				}
			}
		};
		deviceInfoThread.start();
	}

	/**
	 * Set on the worker thread, so the value is final only after deviceInfoThread has been joined.
	 */
	public boolean isDeviceInfoRetrived() {
		return isDeviceInfoRetrived;
	}

	/**
	 * Display Error Message
	 * 
	 * @param msgID
	 */
	public void displayErrorMessage(final String msgID) {
		// Codes match case-insensitively; any other code, NAV_ERROR or null included, leaves the
		// label text unchanged.
		if (NAV_NO_DEVICE_DETECTED.equalsIgnoreCase(msgID)) {
			error.setText(ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.label.notDevice"));
		} else if (NAV_MORE_THAN_ONE_DEVICE_DETECTED.equalsIgnoreCase(msgID)) {
			error.setText(ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.label.moreThanOneDevice"));
		} else if (NAV_DEVICE_ALREADY_ACTVATED.equalsIgnoreCase(msgID)) {
			// The {5} placeholder in the message is replaced by the device ID held in the flow
			// model.
			error.setText(ActivationMessageUtils
					.lookupMessage("app.CompanionConnectionPanel.label.alreadyActivated")
					.replaceAll("\\{5\\}", getDescriptor().getFlowModel().getDeviceID()));
		} else if (NAV_SUCCESS.equalsIgnoreCase(msgID)) {
			error.setText("");
		}
	}

	/**
	 * Checkbox Action Listener
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// Ticking the box clears any error; unticking leaves the error shown, and Next follows the
		// tick either way.
		final boolean selected = checkUSB.isSelected();
		if (selected) {
			displayErrorMessage(NAV_SUCCESS);
		}
		getDescriptor().getWizard().getModel().setNextFinishButtonEnabled(selected);
	}

	/**
	 * Initializes Connection
	 */
	public void initConnection() {
		// Same once-only initialization as the worker, but synchronous on the caller's thread with
		// a 3-second pause; on ActException the flag stays false, so the next call tries again.
		try {
			if (!isNavNetInitialized) {
				DeviceUtil.init(ActivationUI.getLogDir());
				isNavNetInitialized = true;
				try {
					Thread.sleep(3 * 1000);
				} catch (InterruptedException ie) {
					// do nothing
				}
			}
		} catch (final ActException e) {
			LOG.severe("NavNet Initialization failed");
			e.printStackTrace();
		}
	}

	/**
	 * Called from the descriptor's timer task; setSelected fires no ActionEvent, so
	 * actionPerformed does not run here.
	 */
	public void reportNoDevice() {
		if (checkUSB.isSelected()) {
			checkUSB.setSelected(false);
		}
		displayErrorMessage(NAV_NO_DEVICE_DETECTED);
	}

}
