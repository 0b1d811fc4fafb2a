/*
 * Part of the device stand-in: the start command's session on the Robolectric device. Launcher
 * runs it through JUnit; it opens the app, walks the given steps and prints each screen.
 */
package standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSession {
    @Test
    public void run() throws Exception {
        Device device = Device.start();
        System.out.println(device.screen());
        String steps = System.getProperty("device.steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
            System.out.println("\n> " + step);
            device.step(step);
            System.out.println(device.screen());
        }
        System.out.println("\npicture: " + device.savePicture(new File("target/screen.png")).getAbsolutePath());
    }
}
