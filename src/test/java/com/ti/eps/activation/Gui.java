package com.ti.eps.activation;

import activationserver.ActivationServer;
import com.sun.net.httpserver.HttpServer;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationParameterParser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Starts the wizard as the program does and works its components, found by name, as a user would. */
public class Gui
{
    private static final Logger LOGS = Logger.getLogger("com.ti.eps");

    /** Parses argv and opens the stand-alone wizard, as Activator.startActivation does. */
    public static Future<Integer> standAlone(String argv) throws Exception {
        final WizardFlowModel model = new WizardFlowModel();
        final ActivationUI aw = new ActivationUI();
        ActivationParameterParser.parse(argv, new StringBuffer(), model, aw);
        return Executors.newSingleThreadExecutor().submit(() -> aw.createActivationWizard(null, model, false));
    }

    /** Starts the activation server stand-in and points the activation at it. */
    public static HttpServer server() throws Exception {
        HttpServer server = ActivationServer.start(0);
        System.setProperty("activation.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/activate");
        return server;
    }

    /** Stops the server and closes every window, whatever the test left open. */
    public static void close(HttpServer server) {
        server.stop(0);
        for (Window window : Window.getWindows())
            window.dispose();
    }

    /** @return the messages logged from now on */
    public static List<String> logs() {
        final List<String> messages = new CopyOnWriteArrayList<String>();
        LOGS.addHandler(new Handler() {
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        return messages;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Component> T find(String what, Predicate<Component> test) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Component[] found = new Component[1];
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows())
                    found[0] = found[0] != null ? found[0] : search(window, test);
            });
            if (found[0] != null)
                return (T) found[0];
        }
        throw new AssertionError("not shown: " + what);
    }

    /** Waits for the showing component of that name. */
    public static <T extends Component> T find(String name) throws Exception {
        return find(name, c -> name.equals(c.getName()));
    }

    private static Component search(Component c, Predicate<Component> test) {
        if (!c.isShowing())
            return null;
        if (test.test(c))
            return c;
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            Component found = search(child, test);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Clicks the button once it is enabled, and waits for what the click does on the event thread, or for the dialog it opens. */
    public static void click(String name) throws Exception {
        AbstractButton button = find(name, c -> name.equals(c.getName()) && c.isEnabled());
        SwingUtilities.invokeLater(button::doClick);
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    public static void type(String name, String text) throws Exception {
        JTextComponent field = find(name);
        SwingUtilities.invokeAndWait(() -> field.setText(text));
    }

    /** @return the text once it is not empty */
    public static String text(String name) throws Exception {
        JLabel label = find(name);
        for (long end = System.currentTimeMillis() + 20000; label.getText().isEmpty() && System.currentTimeMillis() < end;)
            Thread.sleep(50);
        return label.getText();
    }
}
