/*
 * Robolectric tests that put files into the album folders through Steps, open GalleryActivity, and
 * then check the two tab fragments' static state, the grids, the tab selection and the toolbar
 * menu. FragmentPohto and FragmentVideo keep static lists and flags, so each test reads them only
 * after its own album is built. The folders must be filled before the album is created, because
 * scanning happens at view creation.
 */
package ig.insta.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.GridView;

import ig.insta.save.fragment.FragmentPohto;
import ig.insta.save.fragment.FragmentVideo;
import ig.insta.save.model.SampleModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Maps items to their paths so that lists can be compared with assertEquals.
     */
    private static List<String> paths(List<SampleModel> items) {
        List<String> paths = new ArrayList<String>();
        for (SampleModel item : items) {
            paths.add(item.getDataPath());
        }
        return paths;
    }

    /** The folder's files as the album lists them: the listing reversed. */
    private static List<String> reversedListing(String type) {
        List<String> paths = new ArrayList<String>();
        for (File file : Steps.folder(type).listFiles()) {
            paths.add(file.getAbsolutePath());
        }
        // Reversing the app's own listing order gives scan's order without tying the test to how
        // the file system orders names.
        Collections.reverse(paths);
        return paths;
    }

    @Test
    public void tabsListTheirFoldersInGridsAndSwitchByTapAndSwipe() throws Exception {
        Steps.photo("a.jpg", 8, 8);
        Steps.photo("b.jpg", 8, 8);
        Steps.photo("c.jpg", 8, 8);
        Steps.video("x.mp4");
        Steps.video("y.mp4");
        GalleryActivity album = Steps.album();

        // Both fragments have scanned by setup, as the pager also creates the page next to the
        // current one.
        assertEquals(reversedListing(Environment.DIRECTORY_PICTURES), paths(FragmentPohto.user_list));
        assertEquals(reversedListing(Environment.DIRECTORY_MOVIES), paths(FragmentVideo.user_listvideo));
        GridView photos = Steps.grid(album, 0);
        assertEquals(3, photos.getAdapter().getCount());
        // Three columns fit the cell size that the main screen stores as a third of the display
        // width.
        assertEquals(3, photos.getNumColumns());
        // The default of -1 makes a missing key fail here instead of matching a zero width.
        assertEquals(album.getSharedPreferences("MyPref", 0).getInt("Size_Imagew", -1),
                photos.getAdapter().getView(0, null, photos).getLayoutParams().width);
        assertEquals(2, Steps.grid(album, 1).getAdapter().getCount());

        ViewPager pager = album.findViewById(R.id.pager);
        ((TabLayout) album.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        // Tab and pager stay in step both ways: selecting a tab moves the pager, and moving the
        // pager updates ConstantHandler.selectedtab.
        assertEquals(1, ConstantHandler.selectedtab);
        pager.setCurrentItem(0);
        assertEquals(0, ConstantHandler.selectedtab);

        ((TabLayout) album.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Back finishes the album even on the Video tab. A new album then starts on the Images
        // tab.
        album.onBackPressed();
        assertTrue(album.isFinishing());
        Robolectric.buildActivity(GalleryActivity.class).setup();
        assertEquals(0, ConstantHandler.selectedtab);
        // Three, not six, because scan clears the static list before refilling it.
        assertEquals(3, FragmentPohto.user_list.size());
    }

    @Test
    public void deleteRemovesTheSelectedPhotosAndRescans() throws Exception {
        Steps.photo("a.jpg", 8, 8);
        Steps.photo("b.jpg", 8, 8);
        GalleryActivity album = Steps.album();
        Menu menu = ((Toolbar) album.findViewById(R.id.toolbar)).getMenu();
        GridView grid = Steps.grid(album, 0);
        // Index 0 of user_list is the file listed last, so the test keeps File objects rather than
        // assuming which of a.jpg and b.jpg is removed.
        File deleted = new File(FragmentPohto.user_list.get(0).getDataPath());
        File kept = new File(FragmentPohto.user_list.get(1).getDataPath());

        shadowOf(album).clickMenuItem(R.id.action_edit);
        assertTrue(menu.findItem(R.id.action_delet).isVisible());
        Steps.tap(grid, 0);
        // Tapping cell 1 a second time toggles it out again, leaving only cell 0 selected.
        Steps.tap(grid, 1);
        Steps.tap(grid, 1);
        int accent = ContextCompat.getColor(album, R.color.colorAccent);
        // A null convertView makes a fresh cell, so the colour comes from mark alone and not from
        // a recycled view.
        assertEquals(accent, ((ColorDrawable) grid.getAdapter().getView(0, null, grid).getBackground()).getColor());
        assertFalse(accent == ((ColorDrawable) grid.getAdapter().getView(1, null, grid).getBackground()).getColor());

        // Delete must remove only the selected file, rescan, leave multi-select, and swap the
        // delete item back for edit.
        shadowOf(album).clickMenuItem(R.id.action_delet);
        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        assertEquals(Arrays.asList(kept.getAbsolutePath()), paths(FragmentPohto.user_list));
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(FragmentPohto.isMultiSelect);
        assertTrue(menu.findItem(R.id.action_edit).isVisible());
        assertFalse(menu.findItem(R.id.action_delet).isVisible());
    }

    @Test
    public void shareSendsTheSelectedVideosAndCloseEmptiesTheSelection() throws Exception {
        Steps.video("x.mp4");
        Steps.video("y.mp4");
        GalleryActivity album = Steps.album();
        ((TabLayout) album.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The Video tab is selected first so that the menu acts on FragmentVideo's state.
        GridView grid = Steps.grid(album, 1);

        shadowOf(album).clickMenuItem(R.id.action_edit);
        Steps.tap(grid, 0);
        Steps.tap(grid, 1);
        shadowOf(album).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(album).getNextStartedActivity();
        // Two selected videos go out as one ACTION_SEND_MULTIPLE with a video type and file URIs
        // in list order.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Arrays.asList(Uri.fromFile(new File(FragmentVideo.user_listvideo.get(0).getDataPath())),
                        Uri.fromFile(new File(FragmentVideo.user_listvideo.get(1).getDataPath()))),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Closing must empty the selection as well as leave multi-select, so a later edit starts
        // with nothing chosen.
        shadowOf(album).clickMenuItem(R.id.action_close);
        assertTrue(FragmentVideo.multiselect_listvideo.isEmpty());
        assertFalse(FragmentVideo.isMultiSelectvideo);
        assertTrue(((Toolbar) album.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_edit).isVisible());
    }
}
