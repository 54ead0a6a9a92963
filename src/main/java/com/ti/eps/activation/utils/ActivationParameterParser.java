package com.ti.eps.activation.utils;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.service.SfntApi;
import com.ti.eps.activation.ui.WizardFlowModel;

import java.util.Locale;

/**
 * Parses the wizard parameters, as ClientActivationUI.getParameters() writes them:
 * -q (silent), -noSplash, -l=licence dir, -c=client app, -p=product ID, -d=log dir, -v=version,
 * -a=locale (en or en_US), -e=EULA language, -t=EULA country, -b=feature version,
 * -x=feature name, -i (purchase) and -f (launched from an app).
 */
public class ActivationParameterParser
{
    /**
     * @param argv the parameters, separated by blanks; null or empty parses to nothing
     * @param whatHappend gets each parameter parsed
     * @throws Exception for an unknown parameter or a product ID that is not a number
     */
    public static void parse(String argv, StringBuffer whatHappend, WizardFlowModel flowModel, ActivationUI aw)
            throws Exception {
        if (argv == null)
            return;
        for (String arg : argv.trim().split("\\s+")) {
            if (arg.isEmpty())
                continue;
            String value = arg.substring(arg.indexOf('=') + 1);
            if (arg.equals("-q"))
                flowModel.setSilentActivation(true);
            else if (arg.equals("-noSplash"))
                ActivationUI.noSplash = true;
            else if (arg.startsWith("-l="))
                flowModel.setLicenseDir(value);
            else if (arg.startsWith("-c="))
                flowModel.setClientApp(value);
            else if (arg.startsWith("-p=")) {
                flowModel.setProductId(Integer.parseInt(value));
                Activation.APP_ID = SfntApi.getAppId(flowModel.getProductId());
            } else if (arg.startsWith("-d="))
                aw.setLogDir(value);
            else if (arg.startsWith("-v="))
                flowModel.setProductVersion(value);
            else if (arg.startsWith("-a=")) {
                String[] parts = value.split("_");
                ActivationUI.locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
            } else if (arg.startsWith("-e="))
                ActivationUI.EULALanguage = value;
            else if (arg.startsWith("-t="))
                ActivationUI.EULACountry = value;
            else if (arg.startsWith("-b="))
                ActivationUI.featureVersion = value;
            else if (arg.startsWith("-x="))
                ActivationUI.featureName = value;
            else if (arg.equals("-i"))
                flowModel.setPurchaseAction(true);
            else if (arg.equals("-f"))
                flowModel.setLaunchedFromApp(true);
            else
                throw new Exception("Unknown parameter: " + arg);
            whatHappend.append(arg).append(' ');
        }
    }
}
