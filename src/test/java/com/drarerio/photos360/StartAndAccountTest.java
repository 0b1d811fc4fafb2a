package com.drarerio.photos360;

import static com.drarerio.photos360.TestSupport.signIn;
import static com.drarerio.photos360.TestSupport.text;
import static com.drarerio.photos360.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.drarerio.photos360.FrameUtils.MyActivity;
import com.drarerio.photos360.activities.MainActivity;
import com.drarerio.photos360.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.Device;

/** The start, signing in and out, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAndAccountTest {

    @Test
    public void startShowsHomeWithSocialPhotosAndTheDownloadPrompt() {
        Device device = Device.start();
        assertEquals("HOME", text(device, "textTitle"));
        device.find("Anna Berg");
        device.find("Download to get connect with VR Society Social VR");
        // Download sends a store intent out of the app; the device records it in outsideIntents
        // instead of opening a store, so its data string can be checked.
        device.tap("Download");
        assertEquals("market://details?id=com.drarerio.socialvr", device.outsideIntents.get(0).getDataString());
        device.openDrawer();
        device.find("Sign In");
        device.find("Premium 360 Photos");
        // The storage permission dialog interrupted: both result arrays come back empty.
        ((MainActivity) device.top()).onRequestPermissionsResult(1, new String[0], new int[0]);
    }

    @Test
    public void downloadPromptShowsAtTheTenthOpeningAfterTheFirst() {
        // A stored count of 9 leaves this start without the prompt; reopening Home from the drawer
        // then brings up a dialog with Cancel, and once it is cancelled no Social VR text remains.
        RuntimeEnvironment.getApplication().getSharedPreferences(MyActivity.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putInt(HomeFragment.downloadDialog_appearance, 9).commit();
        Device device = Device.start();
        assertFalse(device.screen().contains("Social VR"));
        device.openDrawer();
        device.tap("Home");
        device.find("Cancel");
        device.tap("Cancel");
        assertFalse(device.screen().contains("Social VR"));
    }

    @Test
    public void signInShowsTheAccountAndSurvivesARestart() {
        Device device = Device.start();
        device.tap("Cancel");
        String email = signIn(device, "Grace Hopper");
        assertEquals("Logged In Successfully", toast());
        device.openDrawer();
        device.find("Grace Hopper");
        device.find(email);
        device.find("Sign Out");

        // The second device runs in the same test, so it shares the application and its stored
        // preferences with the first, and the drawer can only show the name if the sign-in was
        // saved.
        Device again = Device.start();
        again.openDrawer();
        again.find("Grace Hopper");
        again.find("Sign Out");
    }

    @Test
    public void signInRefusedOfflineAndStaysOutWhenTheChooserIsCancelled() {
        Device device = Device.start();
        device.tap("Cancel");
        device.setOnline(false);
        device.tap("floatingBtn");
        assertEquals("No network connection", toast());
        device.setOnline(true);
        // An empty email makes the device's account chooser answer cancelled, so the user stays
        // signed out.
        device.accountEmail = "";
        device.tap("floatingBtn");
        device.tap("Sign In");
        device.openDrawer();
        device.find("Sign In");
        // When signed out, the sign-out row is GONE rather than merely empty.
        assertEquals(View.GONE, device.top().findViewById(R.id.drawer_signOutLayout).getVisibility());
    }

    @Test
    public void signOutReturnsTheDrawerToSignedOut() {
        Device device = Device.start();
        device.tap("Cancel");
        signIn(device, "Alan Turing");
        device.openDrawer();
        device.tap("Sign Out");
        assertEquals("Log out", toast());
        device.openDrawer();
        device.find("Sign In");
        assertFalse(device.screen().contains("Alan Turing"));
    }

    @Test
    public void backClosesTheDrawerFirstThenLeaves() {
        Device device = Device.start();
        device.tap("Cancel");
        device.openDrawer();
        // The first back only closes the open drawer. The second back finishes MainActivity, which
        // the device keeps as top(), so isFinishing can still be read.
        device.back();
        DrawerLayout drawer = (DrawerLayout) device.top().findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(device.top().isFinishing());
        device.back();
        assertTrue(device.top().isFinishing());
    }
}
