/*
 * Part of the device stand-in: the start command. It starts the server stand-in when nothing
 * answers on its port, then runs DeviceSession on Robolectric with the steps given as arguments.
 */
package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Launcher {
    public static void main(String[] args) {
        StandInServer.ensureRunning(8080);
        // The session runs in Robolectric's own class loader: the steps go by a system property.
        System.setProperty("device.steps", String.join("\n", args));
        Result result = JUnitCore.runClasses(DeviceSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
