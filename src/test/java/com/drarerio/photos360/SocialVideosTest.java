/*
 * Robolectric tests of the Videos tab: paging, the type filter, the players each row opens, and
 * the row buttons. Each test starts a fresh device, dismisses the opening dialog and switches to
 * the Videos tab. Row counts exclude the list footer, and icons are identified by the drawable
 * resource Robolectric records for an image.
 */
package com.drarerio.photos360;

import static com.drarerio.photos360.TestSupport.signIn;
import static com.drarerio.photos360.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.drarerio.photos360.FrameUtils.StringUtils;
import com.drarerio.photos360.activities.Player2dActivity;
import com.google.vr.sdk.widgets.common.VRVideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Device;

/** The Home tabs and the social videos list, its paging, filter, players and buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialVideosTest {

    private static Device videos() {
        Device device = Device.start();
        device.tap("Cancel");
        device.tap("Videos");
        return device;
    }

    private static int rows(Device device) {
        ListView list = (ListView) device.find("socialVideos_listView");
        // The loading footer is counted by the adapter, so it is subtracted to get video rows.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static int shownIcon(Device device, String target) {
        // Robolectric's drawable shadow records the resource id the drawable was built from, so
        // icons can be compared by id.
        return shadowOf(((ImageView) device.find(target)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void videosComeTwentyAtATimeAndTheRestOnScrolling() {
        Device device = videos();
        // 24 videos in total: the first request loads 20, and scrolling loads the remaining 4.
        assertEquals(20, rows(device));
        device.scrollToEnd();
        assertEquals(24, rows(device));
    }

    @Test
    public void filterShowsOnlyThatTypeAndTheTabIsKept() {
        Device device = videos();
        device.tap("rightBtn");
        device.tap("All");
        // After the "All" filter there is exactly one footer, so the filter does not stack them.
        assertEquals(1, ((ListView) device.find("socialVideos_listView")).getFooterViewsCount());
        device.scrollToEnd();
        assertEquals(24, rows(device));
        device.tap("rightBtn");
        device.tap("Plain");
        // Plain gives 10 rows and Spherical 14, which add up to the 24 of "All". Each row's type
        // icon matches the filter.
        assertEquals(10, rows(device));
        assertEquals(R.drawable.socialvideos_icon_2d, shownIcon(device, "video_type"));
        device.tap("rightBtn");
        device.tap("Spherical");
        assertEquals(14, rows(device));
        assertEquals(R.drawable.socialvideos_icon_360, shownIcon(device, "video_type"));

        device.openDrawer();
        device.tap("About Us");
        device.openDrawer();
        device.tap("Home");
        device.find("socialVideos_listView");
        device.tap("Photos");
        device.tap("Videos");
        // After the trip to About Us and back to Home, and after switching tabs, each container
        // must hold a single child, so the screens are not stacked.
        assertEquals(1, ((ViewGroup) device.find("frame_container")).getChildCount());
        assertEquals(1, ((ViewGroup) device.find("frameLayout")).getChildCount());
    }

    @Test
    public void sphericalPlaysInTheVrViewerAndPlainInThePlayer() {
        Device device = videos();
        device.tap("video_thumb");
        assertTrue(device.top() instanceof VRVideoViewActivity);
        // Spherical videos open in the VR viewer with the base video URL plus the file name.
        device.find(StringUtils.sendVid_base_url + "lake_sunrise.mp4");
        device.back();
        device.tap("video_thumb[1]");
        assertTrue(device.top() instanceof Player2dActivity);
        // The 2D player's content view holds the VideoView as its first child. Robolectric's
        // shadow exposes the URI it was given.
        VideoView player = (VideoView) ((ViewGroup) device.top().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(StringUtils.sendVid_base_url + "park_run.mp4", shadowOf(player).getVideoURIString());
    }

    @Test
    public void shareReportAndLikeButtons() {
        Device device = videos();
        device.tap("shareBtn");
        Intent chooser = device.outsideIntents.get(device.outsideIntents.size() - 1);
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("360photos://socialphotos/lake_sunrise.mp4"));
        device.tap("moreBtn");
        device.tap("Report");
        // Reporting while signed out is refused. Signed in, Report and Delete both answer "Coming
        // Soon...".
        assertEquals("Please login first", toast());
        signIn(device, "Viewer");
        device.tap("moreBtn");
        device.tap("Report");
        device.tap("btnReportSubmit");
        assertEquals("Coming Soon...", toast());
        device.tap("moreBtn");
        device.tap("Delete");
        assertEquals("Coming Soon...", toast());

        assertEquals(R.drawable.unlike_icon, shownIcon(device, "likeBtn"));
        device.tap("likeBtn");
        // A like swaps the button's icon from the unliked drawable to the liked one.
        assertEquals(R.drawable.socialvideos_liked_icon, shownIcon(device, "likeBtn"));
    }
}
