/*
 * Robolectric tests for uploading pictures from the phone and for the My Photos list. Tests sign
 * in on a fresh device and upload from the phone pictures screen. They then read back what the
 * backend holds through getimages.php, using the user and session ids the app saved in its
 * "photos360" preferences. One test points the phone pictures folder elsewhere through the
 * "pictures" system property, and the @After method clears that property again, so each test
 * starts from the default folder.
 */
package com.drarerio.photos360;

import static com.drarerio.photos360.TestSupport.post;
import static com.drarerio.photos360.TestSupport.signIn;
import static com.drarerio.photos360.TestSupport.text;
import static com.drarerio.photos360.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.drarerio.photos360.activities.MainActivity;
import com.drarerio.photos360.activities.PhoneImagesActivity;
import com.google.gson.JsonArray;
import com.google.vr.sdk.widgets.common.PanoWidgetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import standin.Device;

/** Uploading the phone's photos and the list of one's own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPhotosAndUploadTest {

    @After
    public void phonePicturesBack() {
        // Without this, a folder set by one test would stay in place for every later test in the
        // same JVM.
        System.clearProperty("pictures");
    }

    private static Device signedIn(String name) {
        Device device = Device.start();
        device.tap("Cancel");
        signIn(device, name);
        return device;
    }

    /**
     * The ids come from the app's own stored sign-in, so this lists exactly what the device's user
     * has uploaded. The server returns them oldest first.
     */
    private static JsonArray myPhotos(Device device) throws Exception {
        return post("/photos360/getimages.php", "user_id", device.top().getSharedPreferences("photos360", 0).getString("userId", ""),
                "session_id", device.top().getSharedPreferences("photos360", 0).getString("sessionId", "")).getAsJsonArray("images");
    }

    private static void openMyPhotos(Device device) {
        device.openDrawer();
        device.tap("My Photos");
    }

    @Test
    public void uploadSendsAPanoramaAtOnceAndAsksForA2dPhoto() throws Exception {
        Device device = signedIn("Uploader");
        device.tap("floatingBtn");
        assertTrue(device.top() instanceof PhoneImagesActivity);
        assertEquals("sphere.jpg", text(device, "imageName"));
        // sphere.jpg is small enough to be shown in kilobytes.
        assertEquals("12KB", text(device, "imageSize"));
        // A panorama is sent without a question and the "Image Uploaded" toast confirms it. The
        // second row, a 2D photo, first asks whether to upload anyway.
        device.tap("uploadImage");
        assertEquals("Image Uploaded", toast());
        device.tap("uploadImage[1]");
        device.find("Photo seems to be 2D.\nDo you still want to upload photo?");
        device.tap("Yes");
        JsonArray mine = myPhotos(device);
        assertEquals(2, mine.size());
        // Index 0 is the first upload (the panorama) and index 1 the plain one, because the server
        // list runs oldest first.
        assertEquals("spherical", mine.get(0).getAsJsonObject().get("image_type").getAsString());
        assertEquals("plain", mine.get(1).getAsJsonObject().get("image_type").getAsString());
        assertTrue(mine.get(0).getAsJsonObject().get("image_url").getAsString().startsWith("http://localhost:8080/imgur/"));

        // Offline, an upload tap is refused with a toast before anything is sent.
        Device.setOnline(false);
        device.tap("uploadImage");
        assertEquals("No network connection", toast());
    }

    @Test
    public void sizesShowInKilobytesBelowAMegabyteElseInMegabytesAndAFailedUploadSaysSo() throws Exception {
        File folder = Files.createTempDirectory("pictures").toFile();
        try (RandomAccessFile big = new RandomAccessFile(new File(folder, "big.jpg"), "rw")) {
            // 2047 × 1024 = 2,096,128 bytes is under 2 MB, and it is shown as "1MB", so megabytes
            // are rounded down. small.jpg, at 1023 × 1024 bytes, stays just below one megabyte and
            // shows as "1023KB".
            big.setLength(2047 * 1024);
        }
        try (RandomAccessFile small = new RandomAccessFile(new File(folder, "small.jpg"), "rw")) {
            small.setLength(1023 * 1024);
        }
        // The app reads its phone pictures from this folder while the property is set.
        System.setProperty("pictures", folder.getPath());
        Device device = signedIn("Sizer");
        device.tap("floatingBtn");
        assertEquals("1023KB", text(device, "imageSize"));
        // small.jpg was written last, so it is the newest and sits in the first row. big.jpg is
        // second.
        assertEquals("1MB", text(device, "imageSize[1]"));

        // The picture is gone before it is sent, so the image host upload fails.
        assertTrue(new File(folder, "small.jpg").delete());
        device.tap("uploadImage");
        // Yes answers the question the upload raises before sending.
        device.tap("Yes");
        assertEquals("Error in Connection", toast());
        // A failed upload must still close the "Please wait" progress dialog.
        assertFalse(device.screen().contains("Please wait"));
    }

    @Test
    public void myPhotosListsOwnUploadsNewestFirstWithLikeCommentDeleteAndViewer() throws Exception {
        Device device = signedIn("Collector");
        device.tap("floatingBtn");
        device.tap("uploadImage");
        device.tap("uploadImage[1]");
        device.tap("Yes");
        device.back();
        openMyPhotos(device);
        assertEquals("My Photos", text(device, "textTitle"));
        ListView list = (ListView) device.find("myPhotos_listView");
        assertEquals(2, list.getCount());
        // The server's last entry is the newest, and it must be the app's first row, because My
        // Photos runs newest first.
        String newest = myPhotos(device).get(1).getAsJsonObject().get("image_id").getAsString();
        assertEquals(newest, ((com.drarerio.photos360.model.My_Social_PhotosModel) list.getItemAtPosition(0)).getPhoto_id());

        device.tap("likeBtn");
        assertEquals("1 Like", text(device, "totalLikes"));
        device.tap("totalComments");
        device.type("commentInput", "Mine");
        device.tap("sendBtn");
        device.back();
        // The comment count on the row is refreshed after returning from the comments screen.
        assertEquals("1 Comment", text(device, "totalComments"));
        device.tap("image");
        assertTrue(device.top() instanceof PanoWidgetActivity);
        device.back();

        device.tap("deleteBtn");
        device.tap("Yes");
        // Each delete shrinks both the list on screen and the list the server holds.
        assertEquals(1, ((ListView) device.find("myPhotos_listView")).getCount());
        assertEquals(1, myPhotos(device).size());
        device.tap("deleteBtn");
        device.tap("Yes");
        assertEquals(0, ((ListView) device.find("myPhotos_listView")).getCount());
        // Once the last photo is gone, the empty-list view is shown in its place.
        assertEquals(View.VISIBLE, device.find("noImagesFound").getVisibility());

        // Leaving My Photos before its list arrives.
        MainActivity main = (MainActivity) device.top();
        main.displayView(1);
        // executePendingTransactions commits each switch at once, so the second screen replaces
        // the first before settle delivers the list request's answer. That late answer must not
        // disturb the screen now shown.
        main.getSupportFragmentManager().executePendingTransactions();
        main.displayView(2);
        main.getSupportFragmentManager().executePendingTransactions();
        device.settle();
        assertEquals("My Favourites", text(device, "textTitle"));
    }

    @Test
    public void myPhotosOfflineComeFromTheCacheAndSignedOutAskToSignIn() {
        Device device = Device.start();
        device.tap("Cancel");
        openMyPhotos(device);
        // Signed out, opening My Photos asks the user to sign in instead of loading a list.
        device.find("Please sign in to upload/see photo.\nDo you want to Sign In?");
        device.tap("Sign In");
        device.tap("floatingBtn");
        device.tap("uploadImage");
        device.back();
        openMyPhotos(device);
        // The earlier online visit to My Photos filled the cache. The offline start then shows
        // that one photo, and the sign-in is kept across starts, so there is no prompt.
        Device.setOnline(false);
        device = Device.start();
        openMyPhotos(device);
        assertEquals(1, ((ListView) device.find("myPhotos_listView")).getCount());
        assertFalse(device.screen().contains("Please sign in"));
    }
}
