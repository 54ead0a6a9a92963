package com.ti.eps.activation;

import com.ti.eps.activation.service.SfntApi;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.Wizard;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Activates the product against the activation server: it sends the serial number, this
 * machine's locking codes and, for a handheld, the device, and adds the licence that comes back.
 * The server answers a properties text: "code" (an ActivationUI code), "message" and, when it
 * grants one, "license".
 */
public class InternetActivation
{
    private static final Logger LOG = Logger.getLogger(InternetActivation.class.getName());

    /** The most failed tries that a wizard may draw for MAX_TRY_ALLOWED. */
    public static final int MAX_TRY_LIMIT = 10;

    /** Failed tries allowed in one wizard; past it, activation is refused without a request. */
    public static int MAX_TRY_ALLOWED = MAX_TRY_LIMIT;

    /** The code of the last activation. */
    public static int status = ActivationUI.ACTIVATION_STATUS_UNKNOWN;

    /** Why the last activation ended as it did: the server's message, else the code's text. */
    public static String statusMessage;

    private static int tries = 0;
    private static Wizard wizard;
    private static JDialog progress;
    private static JLabel progressLabel;
    private static final List<ActivationListener> listeners = new ArrayList<ActivationListener>();

    public static void setHostNameParameter(WizardFlowModel model) {
        try {
            model.setHostName(InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
            model.setHostName("localhost");
        }
    }

    public static void setOSParameter(WizardFlowModel model) {
        model.setOs(System.getProperty("os.name") + " " + System.getProperty("os.version"));
    }

    /** Keeps the wizard of a new wizard run, whose tries are counted afresh. */
    public static void initInternetActivation(Wizard w, WizardFlowModel model) {
        wizard = w;
        tries = 0;
    }

    public static Wizard getWizard() {
        return wizard;
    }

    static void addActivationListener(ActivationListener listener) {
        listeners.add(listener);
    }

    /**
     * @return the activation server's address: the system property activation.server.url, else
     *         the message bundle's
     */
    public static String getServerUrl() {
        return System.getProperty("activation.server.url",
                ActivationMessageUtils.lookupMessage("app.activation.server.url"));
    }

    /**
     * Shows the progress dialog over owner and freezes the application's frames.
     */
    public static void showProgress(Window owner) {
        hideProgress();
        progress = new JDialog(owner, ActivationMessageUtils.lookupMessage("app.activation.title"));
        progress.setName("act.progress.dialog");
        progressLabel = new JLabel(" ");
        progressLabel.setName("act.progress.label");
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        progress.getContentPane().add(progressLabel, BorderLayout.NORTH);
        progress.getContentPane().add(bar, BorderLayout.SOUTH);
        progressLabel.setBorder(new EmptyBorder(10, 10, 10, 10));
        progress.setSize(300, 90);
        progress.setLocationRelativeTo(owner);
        progress.setVisible(true);
        Activator.frezeGUI(false);
    }

    public static void setProgressStatus(String text) {
        if (progressLabel != null)
            progressLabel.setText(text);
    }

    public static void hideProgress() {
        if (progress != null) {
            progress.dispose();
            progress = null;
            Activator.frezeGUI(true);
        }
    }

    /**
     * Activates the product of the model: sets activationSuccessful, tells the listeners and
     * returns the code.
     */
    public static int doActivation(WizardFlowModel model) {
        int code;
        String message = null;
        if (tries >= MAX_TRY_ALLOWED) {
            code = ActivationUI.ACTIVATION_TOO_MANY_TRIES;
        } else {
            try {
                SfntApi api = SfntApi.createSFNTApi(model);
                Properties answer = request(model, api.getLockingCode(SfntApi.TI_LOCK_SELECTOR_COUNT));
                message = answer.getProperty("message");
                String license = answer.getProperty("license");
                if (license != null) {
                    code = api.addLicense(license);
                    LOG.info("Adding the licence of " + SfntApi.getApplicationDataFromLicense(license) + " returned " + code);
                } else
                    code = Integer.parseInt(answer.getProperty("code"));
            } catch (IOException e) {
                LOG.info("Activation server not reached: " + e);
                code = ActivationUI.ACTIVATION_SERVER_UNREACHABLE;
            } catch (Exception e) {
                LOG.severe("Activation failed: " + e);
                code = ActivationUI.ACTIVATION_FAILED;
            }
        }
        if (code != ActivationUI.ACTIVATION_SUCCESSFUL)
            tries++;
        status = code;
        statusMessage = message != null ? message : ActivationMessageUtils.lookupMessage("app.status." + code);
        LOG.info("Activation result " + code + ": " + statusMessage);
        model.setActivationSuccessful(code == ActivationUI.ACTIVATION_SUCCESSFUL);
        for (ActivationListener listener : listeners)
            listener.activationPerformed(code);
        return code;
    }

    /**
     * Activates the connected handheld read into the model, then moves the wizard on the event
     * thread: to SUCCESS_PANEL, or, unless the device is already activated, to
     * INTERNET_ACTIVATION_FAILED_PANEL.
     */
    public static int callBack(WizardFlowModel model, final Wizard w) {
        final int code = doActivation(model);
        hideProgress();
        if (code != ActivationUI.ACTIVATION_DEVICE_ALREADY_ACTIVATED) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    w.setCurrentPanel(code == ActivationUI.ACTIVATION_SUCCESSFUL ? "SUCCESS_PANEL"
                            : "INTERNET_ACTIVATION_FAILED_PANEL");
                }
            });
        }
        return code;
    }

    private static Properties request(WizardFlowModel model, List<String> lockCodes) throws IOException {
        String[][] params = { { "serial", model.getLicenseNumber() }, { "lockCodes", String.join(",", lockCodes) },
                { "product", String.valueOf(model.getProductId()) }, { "version", model.getProductVersion() },
                { "host", model.getHostName() }, { "os", model.getOs() }, { "deviceId", model.getDeviceID() },
                { "deviceVersion", model.getDeviceVersion() } };
        StringBuilder body = new StringBuilder();
        for (String[] param : params) {
            if (param[1] != null)
                body.append(body.length() == 0 ? "" : "&").append(param[0]).append('=')
                        .append(URLEncoder.encode(param[1], "UTF-8"));
        }
        LOG.fine("Activation request: " + body);
        HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        Properties answer = new Properties();
        try (InputStream in = connection.getInputStream()) {
            answer.load(in);
        }
        return answer;
    }
}
