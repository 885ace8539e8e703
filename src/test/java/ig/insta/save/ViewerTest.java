/*
 * Checks the two viewers the album opens: ImageViewAc, a pager over FragmentPohto.user_list, and
 * VideoPlayAc, which plays one entry of FragmentVideo.user_listvideo. Each test puts files into
 * the album through Steps, taps grid position 1, and follows the started intent into the viewer.
 * It then clicks menu items and checks the intents started, the wallpaper set or the toast shown.
 * The expected file is read from the fragment's list at index 1, so the test does not depend on
 * the order in which the album lists files.
 */
package ig.insta.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.VideoView;

import ig.insta.save.fragment.FragmentPohto;
import ig.insta.save.fragment.FragmentVideo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * The device's wallpaper, which keeps the bitmap set. Robolectric's own shadow of
     * WallpaperManager needs classes of a later Android than the SDK 35 that the tests run on.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static so the test can read what the app passed in. The value also outlives a test, so
         * it is only read right after the click that sets it.
         */
        static Bitmap bitmap;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            Wallpaper.bitmap = bitmap;
        }
    }

    /** Opens the album with two photos, 40x20 and 20x40, and taps the second of the grid. */
    private static ImageViewAc tapSecondPhoto() throws Exception {
        Steps.photo("wide.jpg", 40, 20);
        Steps.photo("tall.jpg", 20, 40);
        GalleryActivity album = Steps.album();
        // Which of wide.jpg and tall.jpg sits in the second cell depends on the list order, so
        // tests look it up in user_list rather than assume.
        Steps.tap(Steps.grid(album, 0), 1);
        return Steps.next(album, ImageViewAc.class);
    }

    private static Intent sent(Intent chooser) {
        // Sharing goes through the system chooser; the share intent itself travels inside it as
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    @Config(shadows = Wallpaper.class)
    public void pagerOpensAtTheTappedPhotoAndSetsItAsWallpaper() throws Exception {
        ImageViewAc viewer = tapSecondPhoto();
        assertEquals(1, viewer.getIntent().getIntExtra("Position", -1));
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pagerimage)).getCurrentItem());

        shadowOf(viewer).clickMenuItem(R.id.imge_wallpaper);
        boolean shownIsWide = FragmentPohto.user_list.get(1).getDataPath().endsWith("wide.jpg");
        // If the second entry is wide.jpg, the bitmap is 40 wide; if it is tall.jpg, it is 20
        // wide.
        assertEquals(shownIsWide ? 40 : 20, Wallpaper.bitmap.getWidth());
        assertEquals("Set Wallpaper Succesfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndRepostSendTheShownPhoto() throws Exception {
        ImageViewAc viewer = tapSecondPhoto();
        Uri shown = Uri.fromFile(new File(FragmentPohto.user_list.get(1).getDataPath()));

        shadowOf(viewer).clickMenuItem(R.id.imge_share);
        assertEquals(shown, sent(shadowOf(viewer).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(viewer).clickMenuItem(R.id.imge_repost);
        // Without Instagram installed, repost opens Instagram's store page instead.
        assertEquals("market://details?id=com.instagram.android", shadowOf(viewer).getNextStartedActivity().getDataString());

        // Once Instagram is installed, the same menu item must send the shown photo straight to
        // Instagram's package.
        Steps.installInstagram();
        shadowOf(viewer).clickMenuItem(R.id.imge_repost);
        Intent repost = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.instagram.android", repost.getPackage());
        assertEquals(shown, repost.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void videoPlayerPlaysTheTappedVideoAndSharesIt() throws Exception {
        Steps.video("x.mp4");
        Steps.video("y.mp4");
        GalleryActivity album = Steps.album();
        ((TabLayout) album.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Steps.tap(Steps.grid(album, 1), 1);
        VideoPlayAc player = Steps.next(album, VideoPlayAc.class);
        File tapped = new File(FragmentVideo.user_listvideo.get(1).getDataPath());
        assertEquals(1, player.getIntent().getIntExtra("post", -1));
        // Despite its name, "ItemPosition" carries the tapped file's name, for example y.mp4,
        // while "post" carries the index.
        assertEquals(tapped.getName(), player.getIntent().getStringExtra("ItemPosition"));

        VideoView video = player.findViewById(R.id.videoview);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(tapped.getAbsolutePath(), shadow.getVideoPath());
        // Robolectric never prepares the media, so calling the listener by hand runs the app's
        // onPrepared, and playback then starts.
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        shadowOf(player).clickMenuItem(R.id.imge_share);
        Intent share = sent(shadowOf(player).getNextStartedActivity());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(tapped), share.getParcelableExtra(Intent.EXTRA_STREAM));

        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
