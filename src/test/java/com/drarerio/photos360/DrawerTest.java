/*
 * Robolectric tests that drive the app through the navigation drawer. Each test starts a fresh
 * device, dismisses the opening dialog with Cancel, opens the drawer and picks one entry. They
 * then check the list counts, the stored favourites, the viewer activity with its rendered picture
 * size, and the intents sent to other apps. Intents that leave the app are collected in the
 * device's outsideIntents list, and the checks read the newest one.
 */
package com.drarerio.photos360;

import static com.drarerio.photos360.TestSupport.text;
import static com.drarerio.photos360.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drarerio.photos360.activities.GalleryActivity;
import com.google.vr.sdk.widgets.common.PanoWidgetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Device;

/** The drawer's entries and icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {

    /**
     * Every test needs the start-up dialog dismissed before the drawer can be opened, so that
     * order is fixed here.
     */
    private static Device drawer(String entry) {
        Device device = Device.start();
        device.tap("Cancel");
        device.openDrawer();
        device.tap(entry);
        return device;
    }

    /**
     * The newest intent sent outside the app is the last one in the list. With no intent sent,
     * get(-1) throws, which fails the test.
     */
    private static Intent lastSent(Device device) {
        return device.outsideIntents.get(device.outsideIntents.size() - 1);
    }

    @Test
    public void premiumPhotosMarkFavouritesThatMyFavouritesShowsAndRemoves() {
        Device device = drawer("Premium 360 Photos");
        // The premium list must hold exactly 23 entries; adding or removing a bundled photo
        // changes this count.
        assertEquals(23, ((ListView) device.find("premiumList")).getCount());
        device.tap("like_icon[1]");
        // Liking the second row (index 1) stores a preference keyed by the file name, whose value
        // is that photo's asset URL. My Favourites later lists this entry and opens it.
        assertEquals("file:///android_asset/image_2.jpg", device.top().getSharedPreferences("photos360", 0).getString("image_2.jpg", ""));
        device.row(2);
        assertTrue(device.top() instanceof PanoWidgetActivity);
        assertTrue(device.screen().contains("[picture 200x100]"));
        device.back();
        device.tap("share_icon");
        // Share sends a chooser intent; the text inside its wrapped EXTRA_INTENT must carry the
        // app's own photo link scheme.
        assertTrue(((Intent) lastSent(device).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("photos360://photo360.photovr/photo_id=image_"));

        device.openDrawer();
        device.tap("My Favourites");
        assertEquals(1, ((ListView) device.find("imagesList")).getCount());
        device.row(0);
        device.find("file:///android_asset/image_2.jpg");
        device.back();
        View heart = device.find("like_icon");
        // Two clicks go in before settle, so the toast checked next is the last one shown, and
        // after these clicks the favourite must be gone.
        heart.performClick();
        heart.performClick();
        device.settle();
        assertEquals("Removed", toast());
        device.openDrawer();
        device.tap("My Favourites");
        // With no favourites left, the list is replaced by the visible noImagesFound view.
        assertEquals(View.VISIBLE, device.find("noImagesFound").getVisibility());
    }

    @Test
    public void openUrlShowsThePhotoOrSaysWhatIsWrong() {
        Device device = drawer("Open URL");
        device.tap("enterBtn");
        // An empty field and text that is not a URL each give their own toast and leave the app
        // where it was. Only a full URL opens the viewer.
        assertEquals("360 Photo URL is Missing", toast());
        device.openDrawer();
        device.tap("Open URL");
        device.type("photoURL_editText", "beach view");
        device.tap("enterBtn");
        assertEquals("Incorrect URL", toast());
        device.openDrawer();
        device.tap("Open URL");
        device.type("photoURL_editText", "http://localhost:8080/photos360/uploads/beach%20view.jpg");
        device.tap("enterBtn");
        assertTrue(device.top() instanceof PanoWidgetActivity);
        // The viewer's screen text reports the decoded picture's size, which shows the file was
        // actually fetched and loaded.
        assertTrue(device.screen().contains("[picture 400x200]"));
    }

    @Test
    public void galleryListsThePhonesPicturesNewestFirstAndOpensOne() {
        Device device = drawer("Gallery");
        assertTrue(device.top() instanceof GalleryActivity);
        // The newest picture on the phone comes first, so row 1 holds the older city.jpg.
        assertEquals("sphere.jpg", text(device, "imageName"));
        device.row(1);
        assertTrue(device.top() instanceof PanoWidgetActivity);
        assertTrue(device.screen().contains("city.jpg | [picture 300x400]"));
    }

    @Test
    public void websiteAboutRateAndShareTheApp() {
        Device device = drawer("Website");
        // Website sends a view intent whose data is the studio's address.
        assertEquals("http://www.studio.example", lastSent(device).getDataString());
        device.openDrawer();
        device.tap("About Us");
        assertEquals("About Us", text(device, "textTitle"));
        device.openDrawer();
        device.tap("like_icon");
        // Yes on the rate dialog opens the store page for the app's package id. No opens a
        // feedback e-mail, whose first recipient is checked.
        device.tap("Yes");
        assertEquals("market://details?id=com.drarerio.photos360", lastSent(device).getDataString());
        device.tap("like_icon");
        device.tap("No");
        assertEquals("feedback@studio.example", lastSent(device).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        device.tap("share_icon");
        assertTrue(((Intent) lastSent(device).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=com.drarerio.photos360"));
    }
}
