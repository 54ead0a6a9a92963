/*
 * Starts Activator in a child JVM on the test's classpath. The server address is forwarded, and
 * the wizard parameters are passed in a system property. Each test then checks the exit code and
 * the activation.log that -d places in the temporary folder.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs Activator as the launcher does, in a process of its own. */
public class ActivatorProcessTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private int run(String argv) throws Exception {
        String classes = new File(Activator.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes,
                "-Dactivation.server.url=" + System.getProperty("activation.server.url"), "-Dapp.slas.argv=" + argv,
                Activator.class.getName()).inheritIO().start();
        return process.waitFor();
    }

    private String log() throws Exception {
        return new String(Files.readAllBytes(new File(dir.getRoot(), "activation.log").toPath()));
    }

    @Test
    public void silentActivationExitsWithTheActivationCode() throws Exception {
        // The local server must be running while the child activates, and it is stopped even when
        // the assertion fails.
        HttpServer server = Gui.server();
        // Silent activation reads its serial number from key.conf in the licence directory that -l
        // names.
        Files.write(new File(dir.getRoot(), "key.conf").toPath(), "key=KEY-42\n".getBytes());
        try {
            assertEquals(ActivationUI.ACTIVATION_REFUSED, run("-q -noSplash -l=" + dir.getRoot() + " -p=34 -d=" + dir.getRoot()));
        } finally {
            server.stop(0);
        }
        assertTrue(log().contains("The serial number KEY-42 is not registered for product 34."));
    }

    @Test
    public void unknownParameterIsLoggedAndEndsTheProcess() throws Exception {
        // -d comes before -z, so the parser has already set the log directory when it throws. The
        // process still exits with 0.
        assertEquals(0, run("-noSplash -d=" + dir.getRoot() + " -z"));
        assertTrue(log().contains("Unknown parameter: -z"));
    }
}
