// Example client: the host application's part of the client facade. It shows the welcome step
// and prints the result. From the repository root, after the build:
//   java -cp target/activation-1.0.jar example/ExampleClient.java <product ID> <licence dir> [log dir]
import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.service.SfntApi;

public class ExampleClient
{
    public static void main(String[] args) {
        int productId = Integer.parseInt(args[0]);
        Activation.APP_ID = SfntApi.getAppId(productId);
        ClientActivationUI activation = new ClientActivationUI();
        activation.setProductId(productId);
        activation.setLicenseDir(args[1]);
        activation.setClientApp("ExampleClient.java");
        activation.setConfigurationId(ClientActivationUI.CONF_SYNGLE_USER_LICENSE);
        activation.setLogDir(args.length > 2 ? args[2] : args[1]);
        activation.initLogging(true);
        System.out.println(activation.createActivationWizard(null, ClientActivationUI.getFlowModel(), true));
    }
}
