package com.ti.eps.activation.service;

import com.sfnt.rms.LSAPIHelper;
import com.sfnt.rms.exception.LicenseEnforcementException;
import com.sfnt.rms.structs.Challenge;
import com.sfnt.rms.structs.Int32Buffer;
import com.sfnt.rms.structs.MachineId;
import com.sfnt.rms.structs.NativeStringBuffer;
import com.ti.eps.activation.ActivationListener;
import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.sda.SDAClientIdentifier;
import com.ti.eps.sda.SDALMAccess;
import com.ti.eps.sda.SDAValidationEvent;
import com.ti.eps.sda.SDAValidationListener;
import com.ti.eps.sda.exception.SDAException;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Static holder for Sentinel RMS calls. One instance is shared, and the flow model and status code
 * live in static fields.
 */
public final class SfntApi
{

    public static String newline = System.getProperty("line.separator");

    private static WizardFlowModel flowModel;

    /**
     * Holds the result of the last RMS call made through the static helpers, and is overwritten by
     * each one.
     */
    private static int status = 0;

    private static Logger LOG = Logger.getLogger(SfntApi.class.getName());

    private static final int VLS_GET_ETHERNET = 1;// from VLS_get_ethernet
    private static final int VLS_ERROR_NO_MORE_FINGERPRINT_VALUE = 211;
    private static final int VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND = 212;

    /**
     * TI lock selectors
     */
    public static final int TI_LOCK_SELECTOR_CLIENT = 20;

    public static final int TI_LOCK_SELECTOR_SERVER = 28;

    public static int TI_LOCK_SELECTOR_COUNT = 4;

    private SfntApi()
    {

    }

    /**
     * Returns the shared instance, using a new default {@link WizardFlowModel}.
     * @return - the shared SfntApi instance.
     * @throws Exception
     */
    public static SfntApi createSFNTApi() throws Exception
    {
        // Just passing a dummy object
        return createSFNTApi(new WizardFlowModel());
    }

    /**
     * Returns the shared instance, initializing RMS on first use (except on Mac).
     * @param flowModel - see {@link WizardFlowModel}
     * @return - the shared SfntApi instance.
     * @throws Exception
     */
    public static SfntApi createSFNTApi(WizardFlowModel flowModel) throws Exception
    {
        // Replaced on every call, even after the first. Later lookups such as the product ID and
        // lock selector use whichever model was passed last.
        SfntApi.flowModel = flowModel;
        if (INSTANCE == null)
        {
            // RMS is initialized at most once per process, on the first call only, and never on
            // Mac. Later calls with a different model do not re-run it.
            if (!ActivationGuiUtils.isMac())
                RMS_init(flowModel);
            INSTANCE = new SfntApi();
        }
        return INSTANCE;
    }

    /**
     * A concurrent setup points RMS at a license file and contacts the model's host. Any other
     * setup starts the local license manager and uses "no-net" as the contact server.
     */
    private static void RMS_init(WizardFlowModel flowModel) throws Exception
    {
        LOG.fine("RMS_init being called...");
        // Concurrent activation uses a license file, otherwise the local license manager is started
        if (flowModel.isConcurrentActivation())
        {
            // Get config params from config file..
            LSAPIHelper.init("rmscaffe.properties");
            checkStatus(status, "LSAPIHelper.init");
            String lcPath = "";
            // check if activation.lic storage location is changed or not
            if ("".equals(flowModel.getLicenseDir()))
                lcPath = flowModel.getLicenseFileName();
            else
                lcPath = flowModel.getLicenseDir() + File.separator + flowModel.getLicenseFileName();
            LOG.info("Activation storage location: " + lcPath);
            status = LSAPIHelper.VLSsetFileName(0, lcPath, (Object) null, (Object) null);
            checkStatus(status, "VLSsetFileName");
        }
        else
            startLicenseManager();
        // Runs after the license file or local manager is set up, and before the contact server is
        // chosen.
        status = LSAPIHelper.VLSinitialize();
        checkStatus(status, "VLSinitialize");
        if (flowModel.isConcurrentActivation())
            status = LSAPIHelper.VLSsetContactServer(flowModel.getHostName());
        else
            status = LSAPIHelper.VLSsetContactServer("no-net");
        checkStatus(status, "VLSsetContactServer");

        status = LSAPIHelper.VLSerrorHandle(0);
        checkStatus(status, "VLSerrorHandle");
    }

    /**
     * A load failure is only logged at fine level, so initialization goes on to VLSinitialize
     * either way.
     */
    private static void startLicenseManager()
    {
        SDAClientIdentifier client =
                new SDAClientIdentifier(getAppId(), getAppName(), ClientActivationUI.getClientAppVersion(),
                        getProductId(), null, null);
        try
        {
            SDALMAccess.loadLicenseMgr(ActivationUI.getFeatureName(), ActivationUI.getFeatureVersion(),
                    new SDAClient(), client);
        }
        catch (SDAException sdae)
        {
            LOG.fine("Failed to load license manager...");
        }
    }

    private static int getProductId()
    {
        return flowModel.getProductId();
    }

    private static String getAppId()
    {
        switch (getProductId())
        {
            case ClientActivationUI.PROD_ID_NONCAS:
                return "nonCAS";
            case ClientActivationUI.PROD_ID_CAS:
                return "CAS";
            case ClientActivationUI.PROD_ID_TE:
                return "TE";
            case ClientActivationUI.PROD_ID_TECAS:
                return "TECAS";
            case ClientActivationUI.PROD_ID_NAVIGATOR:
                return "Navigator";
            case ClientActivationUI.PROD_ID_SV84:
                return "SmartView";
            case ClientActivationUI.PROD_ID_SV73:
                return "SmartView73";
            case ClientActivationUI.PROD_ID_SV83:
                return "SmartView83";
            case ClientActivationUI.PROD_ID_SV_COLLEGE:
                return "College";
            case ClientActivationUI.PROD_ID_SV30X:
                return "SmartView30X";
            case ClientActivationUI.PROD_ID_SV3034:
                return "SmartView3034";
            default:
                return "";
        }
    }

    public static String getAppId(int productId)
    {
        switch (productId)
        {
            case ClientActivationUI.PROD_ID_NONCAS:
                return "nonCAS";
            case ClientActivationUI.PROD_ID_CAS:
                return "CAS";
            case ClientActivationUI.PROD_ID_TE:
                return "TE";
            case ClientActivationUI.PROD_ID_TECAS:
                return "TECAS";
            case ClientActivationUI.PROD_ID_NAVIGATOR:
                return "Navigator";
            case ClientActivationUI.PROD_ID_SV84:
                return "SmartView";
            case ClientActivationUI.PROD_ID_SV73:
                return "SmartView73";
            case ClientActivationUI.PROD_ID_SV83:
                return "SmartView83";
            case ClientActivationUI.PROD_ID_SV_COLLEGE:
                return "College";
            case ClientActivationUI.PROD_ID_SV30X:
                return "SmartView30X";
            case ClientActivationUI.PROD_ID_SV3034:
                return "SmartView3034";
            default:
                return "";
        }
    }

    /**
     * On Windows, a client app of "C:\apps\Foo.exe" becomes "C:\apps\Foo" after the first split
     * and "Foo" after the second. Everything from the first dot onward is dropped.
     */
    private static String getAppName()
    {
        String exeName = flowModel.getClientApp();
        // Drop the extension and any leading path to get the bare app name
        String[] fullName = exeName.split("\\.");
        String[] appName = fullName[0].split("\\" + File.separator);
        return appName[appName.length - 1];
    }

    public static void RMS_cleanup() throws Exception
    {
        LSAPIHelper.VLS_CLEANUP();
    }

    static class SDAClient implements SDAValidationListener
    {

        @Override
        public void validationPerformed(SDAValidationEvent event)
        {

        }

    }

    static SfntApi INSTANCE;

    /**
     * This method is used to add the License to the persistent storage.
     * @param license - Payload to be added. e.g. OQc+xojma5i. Note that it is non xml
     *            data.
     * @return ActivationUI.ACTIVATION_SUCCESSFUL if successful, else return error code.
     * @throws Exception
     */
    public int addLicense(String license) throws Exception
    {
        // A non-zero status is only logged by checkStatus. The raw code is then returned to the
        // caller.
        status = LSAPIHelper.VLSaddFeatureToFile(license, null, null, (Challenge) null);
        checkStatus(status, "VLSaddFeatureToFile");
        if (status == 0)
        {
            LOG.info("adding License was successful...");
            return ActivationUI.ACTIVATION_SUCCESSFUL;
        }
        else
        {
            LOG.fine("adding License : " + license);
            return (status);
        }

    }

    /**
     * Check the error/status code while invoking a Vls call. Refer RMS Programmer's
     * guide section on "Programmer's Tips" for details.
     * @param status - VLS error code.
     * @param callStack - VLS call that generated the VLS error code.
     * @throws Exception
     */
    public static void checkStatus(int status, String callStack) throws Exception
    {
        // Only logs through printErrorMessage and never throws. Callers must inspect the status
        // themselves to stop on failure.
        if (status != 0)
        {
            printErrorMessage(status, callStack);
        }
    }

    /**
     * Method to get the locking code. Internally, the {@code VLSgetNumberedMachineID} and
     * {@code VLSmachineIDToLockCodeEx} calls are made.
     * @param numOfLockCode - number of locking codes needed.
     * @return - a list of Strings containing ID's.
     * @throws Exception
     */
    public ArrayList<String> getLockingCode(int numOfLockCode) throws Exception
    {
        final int maxIndex = 400;
        int lockCodeFound = 0;

        LOG.fine("getLockingCode called with numOfLockCode " + numOfLockCode);
        LOG.fine("getLockingCode called wiht maxIndex " + maxIndex);

        // allocate arg to hold variable
        MachineId machineId = new MachineId(true);
        Int32Buffer selector = new Int32Buffer();
        Int32Buffer upper = new Int32Buffer();
        // TILockSelector...
        int TISelector = flowModel.getLockSelector();

        int status = LSAPIHelper.VLSinitMachineID(machineId);

        ArrayList<String> codes = new ArrayList<String>();

        if (status != 0)
        {
            printErrorMessage(status, "VLSinitMachineID");
            return (codes);
        }

        try
        {

            // GetNumberedMachineID and collect the result.
            for (int index = 0; index < maxIndex && lockCodeFound < numOfLockCode; index++)
            {
                LOG.fine("Obtaining code at idx: " + index + " lockCodeFound : " + lockCodeFound);

                status =
                        LSAPIHelper.VLSgetNumberedMachineID(TISelector, machineId, selector, VLS_GET_ETHERNET, index, 0);
                LOG.fine(" Status VLSgetNumberedMachineID : " + status);
                // Errors other than "no more fingerprints" skip this index, and scanning continues
                // with the next one.
                if (status != 0)
                {
                    if (status == VLS_ERROR_NO_MORE_FINGERPRINT_VALUE)
                    {
                        printErrorMessage(status, "VLSgetNumberedMachineID:"
                                + "VLS_ERROR_NO_MORE_FINGERPRINT_VALUE");
                        return (codes);
                    }
                    else
                        if (status == VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND)
                            printErrorMessage(status, "VLSgetNumberedMachineID:"
                                    + "VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND");
                        else
                            printErrorMessage(status, "VLSgetNumberedMachineID");
                }
                else
                {
                    NativeStringBuffer lockCodeEx = new NativeStringBuffer();
                    status = LSAPIHelper.VLSmachineIDToLockCodeEx(machineId, selector.get(), lockCodeEx,
                            lockCodeEx.size(), 0); // long version
                    LOG.fine("Status  VLSmachineIDToLockCodeEx: " + status);

                    if (status != 0)
                    {
                        if (status == 19)
                            LOG.severe("API is not yet supported");
                        else
                            checkStatus(status, "VLSmachineIDToLockCodeEx");
                    }

                    // Keeps a code only if it was converted and RMS reports the same selector that
                    // was requested. Codes for any other selector are logged and do not count
                    // towards numOfLockCode.
                    else if (selector.get() == TISelector)
                    {
                        LOG.fine("Lock CodeEx [" + index + "]: \t" + lockCodeEx.buffer.get());
                        LOG.fine("\tSelector : " + selector.get());
                        lockCodeFound++;
                        codes.add(lockCodeEx.buffer.get());

                    }

                    else
                    {
                        LOG.fine("\tThe selector has changed : " + selector.get());
                        LOG.fine("\tTISelector : " + TISelector);
                        LOG.fine("\tIgnoring locking code : \t" + lockCodeEx.buffer.get());
                    }

                }

            } // end for
        }
        // Return the codes got so far..
        catch (LicenseEnforcementException e)
        {

            if ((VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND == e.getErrorCode()))
            {
                LOG.fine("VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND-No more fingerprints to enumerate");
            }
            else
            {
                LOG.fine("Error Code-" + e.getErrorCode());
                LOG.fine("Error Message-" + e.getErrorMessage());
            }
        }
        return (codes);


    }

    private static void printErrorMessage(int status, String where) throws Exception
    {
        LOG.info("Error Code: " + status + " while calling " + where);
    }

    private static ArrayList<ActivationListener> aListeners = new ArrayList<ActivationListener>();

    public void addActivationListener(ActivationListener aListener)
    {
        aListeners.add(aListener);
    }

    /**
     * Utility to return the app name, looked up from the app id of the current license.
     * @param license - not used.
     * @return - the product title message for the app id.
     */
    public static String getApplicationDataFromLicense(String license)
    {
        return ActivationMessageUtils.lookupMessage("app." + ActivationGuiUtils.getAppIDFromLicense() + ".title");
    }


}
