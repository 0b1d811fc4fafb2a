/*
 * Robolectric tests of the social photos list against the running backend. Helpers post straight
 * to its endpoints to create other users, uploads, likes and comments. The app is then started,
 * and its rows, toasts and the activities it opens are checked. Rows are counted without the
 * list's loading footer and read after scrolling them into view, since a ListView only has child
 * views for visible rows. Photos made by earlier tests stay on the server, so counts are taken
 * relative to socialPhotoCount or to the newest upload.
 */
package com.drarerio.photos360;

import static com.drarerio.photos360.TestSupport.newestImageId;
import static com.drarerio.photos360.TestSupport.otherUser;
import static com.drarerio.photos360.TestSupport.post;
import static com.drarerio.photos360.TestSupport.session;
import static com.drarerio.photos360.TestSupport.signIn;
import static com.drarerio.photos360.TestSupport.toast;
import static com.drarerio.photos360.TestSupport.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarerio.photos360.activities.PhotoView2dActivity;
import com.google.vr.sdk.widgets.common.PanoWidgetActivity;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Device;

/** The social photos list, its filter, likes, viewers, comments, reports, deletes, shares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialPhotosTest {

    private static Device home() {
        Device device = Device.start();
        device.tap("Cancel");
        return device;
    }

    private static ListView list(Device device) {
        return (ListView) device.find("socialPhotos_listView");
    }

    private static int rows(Device device) {
        // The footer shown while more pages may exist is counted by the adapter, so it is
        // subtracted here.
        return list(device).getCount() - list(device).getFooterViewsCount();
    }

    /** The row at that position, scrolled into view. */
    private static View row(Device device, int position) {
        ListView list = list(device);
        list.setSelection(position);
        device.settle();
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by the first visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String rowText(Device device, int position, int id) {
        return ((TextView) row(device, position).findViewById(id)).getText().toString();
    }

    /** How many social photos the backend has, of every type. */
    private static int socialPhotoCount() throws Exception {
        // The range 0 to 999 with an empty type asks for every photo of every type in one request.
        return post("/photos360/socaiimages.php", "user_id", "", "session_id", "", "from", "0", "to", "999",
                "image_type", "").getAsJsonArray("images").size();
    }

    private static void reload(Device device, String filter) {
        device.tap("rightBtn");
        device.tap(filter);
    }

    @Test
    public void rowsShowNameLikesCommentsAndAge() throws Exception {
        String[] nameless = otherUser("");
        // The uploader has an empty name, and the row shows "A User" in its place.
        upload(nameless, "", "spherical");
        String id = newestImageId();
        String[] first = otherUser("First Fan");
        String[] second = otherUser("Second Fan");
        post("/photos360/pushnotification.php", "user_id", first[0], "session_id", first[1], "image_id", id);
        post("/photos360/commentimage.php", "user_id", first[0], "session_id", first[1], "image_id", id, "comment", "Wow");
        Device device = home();
        // The newest upload sits in row 0 because the list runs newest first.
        assertEquals("A User", rowText(device, 0, R.id.userName));
        assertEquals("1 Like", rowText(device, 0, R.id.totalLikes));
        assertEquals("1 Comment", rowText(device, 0, R.id.totalComments));
        // The upload was made moments ago, so its age is still under a minute.
        assertEquals("just now", rowText(device, 0, R.id.time));

        post("/photos360/pushnotification.php", "user_id", second[0], "session_id", second[1], "image_id", id);
        post("/photos360/commentimage.php", "user_id", second[0], "session_id", second[1], "image_id", id, "comment", "Yes");
        // The counts shown update only after the list is fetched again through the filter menu.
        reload(device, "All");
        assertEquals("2 Likes", rowText(device, 0, R.id.totalLikes));
        assertEquals("2 Comments", rowText(device, 0, R.id.totalComments));
    }

    @Test
    public void pagesOfTwentyLoadTheNextOnScrollingAndALikeThereReloadsThatPage() throws Exception {
        String[] pager = otherUser("Pager");
        for (int i = 0; i < 25; i++) {
            upload(pager, "Pager", "plain");
        }
        int total = socialPhotoCount();
        Device device = home();
        // The first request loads one page of 20 rows, even though at least 25 photos exist.
        assertEquals(20, rows(device));
        device.scrollToEnd();
        // Scrolling to the end loads one more page of at most 20. The second page may be short
        // when the server holds fewer than 40 photos.
        int loaded = Math.min(40, total);
        assertEquals(loaded, rows(device));

        signIn(device, "Liker");
        // Row 21 sits on the second page, and a like there must leave the row count as it was.
        row(device, 21).findViewById(R.id.likeBtn).performClick();
        device.settle();
        assertEquals("You liked Photo", toast());
        assertEquals(loaded, rows(device));
        assertEquals("1 Like", rowText(device, 21, R.id.totalLikes));
        // Row 20 must be unchanged; the like shows only on the row that was tapped.
        assertEquals("0 Likes", rowText(device, 20, R.id.totalLikes));

        // With whole pages only (20 photos, or 40, ...), the last, empty page keeps the rows shown.
        for (; total % 20 != 0; total++) {
            upload(pager, "Pager", "plain");
        }
        device = Device.start();
        // This runs one scroll per full page. With a total of 40 that is two scrolls: the first
        // loads rows 21 to 40, and the second fetches an empty third page, which must keep the 40
        // rows instead of showing "No photos found".
        for (int shown = 20; shown <= total; shown += 20) {
            device.scrollToEnd();
        }
        assertEquals(total, rows(device));
        assertFalse(device.screen().contains("No photos found"));
    }

    @Test
    public void filterReloadsWithPlainSphericalOrAllPhotos() throws Exception {
        upload(otherUser("Flat Poster"), "", "plain");
        upload(otherUser("Round Poster"), "", "spherical");
        Device device = home();
        reload(device, "Plain");
        assertTrue(device.screen().contains("Flat Poster"));
        assertFalse(device.screen().contains("Round Poster"));
        reload(device, "Spherical");
        assertTrue(device.screen().contains("Round Poster"));
        assertFalse(device.screen().contains("Flat Poster"));
        reload(device, "All");
        assertTrue(device.screen().contains("Round Poster"));
        assertTrue(device.screen().contains("Flat Poster"));

        // A full first page keeps its footer, and choosing a filter again must not add it twice.
        String[] filler = otherUser("Filler");
        // More than 20 photos make the first page full, so the footer is added.
        while (socialPhotoCount() <= 20) {
            upload(filler, "Filler", "plain");
        }
        reload(device, "All");
        reload(device, "All");
        // Two reloads in a row must still leave exactly one footer.
        assertEquals(1, list(device).getFooterViewsCount());
    }

    @Test
    public void offlineShowsTheCachedListOrSaysThereIsNone() {
        Device.setOnline(false);
        Device device = Device.start();
        // Offline with nothing cached, the app shows a toast and the empty view.
        assertEquals("No images in cache", toast());
        assertEquals(View.VISIBLE, device.find("noImagesFound").getVisibility());
        Device.setOnline(true);
        // Once back online, the filter menu reloads the list.
        reload(device, "All");
        assertTrue(rows(device) > 0);

        Device.setOnline(true);
        device = Device.start();
        String firstName = rowText(device, 0, R.id.userName);
        int online = rows(device);
        Device.setOnline(false);
        // The online start above cached the list, and the offline start must show the same rows in
        // the same order.
        device = Device.start();
        assertEquals(online, rows(device));
        assertEquals(firstName, rowText(device, 0, R.id.userName));
    }

    @Test
    public void likeNeedsSignInAndCountsOnce() throws Exception {
        upload(otherUser("Likeable"), "", "spherical");
        Device device = home();
        device.tap("likeBtn");
        // A like while signed out is refused with a toast.
        assertEquals("Please login first", toast());
        signIn(device, "Fan");
        reload(device, "All");
        device.tap("likeBtn");
        assertEquals("You liked Photo", toast());
        assertEquals("1 Like", rowText(device, 0, R.id.totalLikes));
        // A second like from the same user is refused by the server's answer.
        device.tap("likeBtn");
        assertEquals("Already Liked", toast());
    }

    @Test
    public void sphericalOpensTheViewerAndPlainTheLandscapePhotoView() throws Exception {
        upload(otherUser("Viewer Test"), "", "plain");
        Device device = home();
        device.tap("image");
        assertTrue(device.top() instanceof PhotoView2dActivity);
        // Plain photos open in the 2D view, which asks for landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, device.top().getRequestedOrientation());
        device.back();
        upload(otherUser("Viewer Test"), "", "spherical");
        // After the reload the spherical upload is newest, so the first "image" tap hits it.
        reload(device, "All");
        device.tap("image");
        assertTrue(device.top() instanceof PanoWidgetActivity);
        assertTrue(device.screen().contains("[picture 400x200]"));
    }

    @Test
    public void commentsListAndAddOnlyWhenSignedInAndNotEmpty() throws Exception {
        String[] poster = otherUser("Talker");
        upload(poster, "", "spherical");
        String id = newestImageId();
        post("/photos360/commentimage.php", "user_id", poster[0], "session_id", poster[1], "image_id", id, "comment", "First!");
        Device device = home();
        device.tap("totalComments");
        device.find("First!");
        device.type("commentInput", "Second");
        device.tap("sendBtn");
        // Comments are listed while signed out, but sending one is refused.
        assertEquals("Please login first", toast());
        device.back();

        signIn(device, "Commenter");
        device.tap("totalComments");
        device.tap("sendBtn");
        // An empty comment is refused before any request goes out.
        assertEquals("Nothing found to comment", toast());
        device.type("commentInput", "Lovely");
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone where it is now just past 15:00, which a 12-hour clock would show as 03.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) (15 * 60 - System.currentTimeMillis() / 60000 % 1440) * 60)));
            // The "HH:" field must read "15:", so a comment time printed on a 12-hour clock
            // ("03:") fails the check.
            String hour = new SimpleDateFormat("yyyy-MM-dd HH:").format(new Date());
            device.tap("sendBtn");
            assertEquals("Commented Successfully", toast());
            View added = (View) device.find("Lovely").getParent();
            assertTrue(((TextView) added.findViewById(R.id.comment_time)).getText().toString().startsWith(hour));
        } finally {
            // The previous default zone is put back even if an assertion fails, so later tests see
            // the usual zone.
            TimeZone.setDefault(zone);
        }
        // The new comment lists the signed-in user's name.
        device.find("Commenter");
    }

    @Test
    public void reportNeedsADescription() throws Exception {
        Device device = home();
        signIn(device, "Reporter");
        device.tap("moreBtn");
        device.tap("Report");
        device.tap("btnReportSubmit");
        // An empty description is refused, and a filled one is accepted.
        assertEquals("All fields are required to be filled.", toast());
        device.type("reportDescription", "Not mine");
        device.tap("btnReportSubmit");
        assertEquals("Thanks for Reporting", toast());
    }

    @Test
    public void deleteRemovesOnlyOnesOwnPhoto() throws Exception {
        Device device = home();
        // session turns the device's sign-in into credentials, so the upload belongs to the app's
        // own user.
        upload(session(signIn(device, "Self Deleter"), "Self Deleter"), "", "plain");
        reload(device, "All");
        int before = rows(device);
        assertTrue(device.screen().contains("Self Deleter"));
        device.tap("moreBtn");
        device.tap("Delete");
        device.tap("Yes");
        // Deleting one's own photo removes its row at once, without a manual reload.
        assertEquals(before - 1, rows(device));
        assertFalse(device.screen().contains("Self Deleter"));
        device.tap("moreBtn");
        device.tap("Delete");
        // The top row now belongs to another user, so the delete is refused with the server's
        // message.
        assertEquals("Not an owner of photo.", toast());
    }

    @Test
    public void shareSendsTheLinkOfThatPhoto() {
        Device device = home();
        device.tap("shareBtn");
        Intent chooser = device.outsideIntents.get(device.outsideIntents.size() - 1);
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text carries the photo's deep link in the app's own scheme.
        assertTrue(shared.contains("360photos://socialphotos/"));
    }

    @Test
    public void aDeadSessionSignsOutAndOtherRefusalsShowTheirMessage() throws Exception {
        String[] owner = otherUser("Gone Soon");
        upload(owner, "", "spherical");
        Device device = home();
        signIn(device, "Session Holder");
        reload(device, "All");
        String id = newestImageId();
        // The owner deletes the photo while it is still on the device's screen. Liking it then
        // shows the server's refusal message.
        post("/photos360/deleteimage.php", "user_id", owner[0], "session_id", owner[1], "image_id", id);
        device.tap("likeBtn");
        assertEquals("Unknown image.", toast());

        String[] me = {device.top().getSharedPreferences("photos360", 0).getString("userId", ""),
                device.top().getSharedPreferences("photos360", 0).getString("sessionId", "")};
        // A server-side logout kills the device's session. The next request answers "Please
        // Login", and the app signs out, so the drawer offers Sign In.
        post("/photos360/logout.php", "user_id", me[0], "session_id", me[1]);
        reload(device, "All");
        assertEquals("Please Login", toast());
        device.openDrawer();
        device.find("Sign In");
    }
}
