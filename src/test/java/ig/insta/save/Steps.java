/*
 * Helpers shared by the Robolectric tests. They open the app's screens by following the intent
 * each screen started, as Android would, and put files into the InstaSaver folders under external
 * storage, which is where the album reads from. main() sets the app's statics before each opening
 * so that values left by an earlier test do not carry over. next() must be called after the action
 * that starts the screen, because it reads the last queued start.
 */
package ig.insta.save;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import ig.insta.save.fragment.FragmentPohto;
import ig.insta.save.fragment.FragmentVideo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app opened as Android opens it, the album's files, Instagram installed. */
final class Steps {

    /**
     * Opens MainActivity as the launcher does, with the app's statics as at a process start; the
     * storage permission request that it starts is taken off the started screens.
     */
    static MainActivity main() {
        // These are the values a fresh process starts with, so a test that set a multi-select flag
        // or another tab cannot change how the next test's screens begin.
        ConstantHandler.AddLoader = 0;
        ConstantHandler.selectedtab = 0;
        FragmentPohto.isMultiSelect = false;
        FragmentVideo.isMultiSelectvideo = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taking the permission screen off the queue lets next(main, ...) find the screen that a
        // later click opens.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** Opens the screen that from started last, as Android would, checking that it is type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with both class names when another screen opened. An intent without a component,
        // such as a chooser, would throw here instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static GalleryActivity album() {
        MainActivity main = main();
        // Clicking this menu item is what starts GalleryActivity.
        shadowOf(main).clickMenuItem(R.id.img_album);
        return next(main, GalleryActivity.class);
    }

    /** The grid of the album's tab 0 (Images) or 1 (Video). */
    static GridView grid(GalleryActivity album, int tab) {
        // Assumes the fragment list holds the tabs in order, and that each fragment's root view is
        // its grid.
        Fragment fragment = album.getSupportFragmentManager().getFragments().get(tab);
        return (GridView) fragment.getView();
    }

    static void tap(GridView grid, int position) {
        // getChildAt needs the grid to have laid out its cells already; the position also serves
        // as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    static File folder(String type) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(type), "InstaSaver");
        // mkdirs returns false when the folder already exists, which is fine here.
        folder.mkdirs();
        return folder;
    }

    static File photo(String name, int width, int height) throws Exception {
        File file = new File(folder(Environment.DIRECTORY_PICTURES), name);
        // Writes a black JPEG that image decoders can read, so its size (for example 40x20) shows
        // up in any bitmap made from it.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    static File video(String name) throws Exception {
        File file = new File(folder(Environment.DIRECTORY_MOVIES), name);
        // The content is the name's bytes, not real video. This is enough for listing and passing
        // the path, and it gives each file different content.
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        return file;
    }

    static void installInstagram() throws Exception {
        // Registers a launcher activity under Instagram's package, so any check on the package
        // manager finds Instagram installed; the activity has to exist before a filter is added to
        // it.
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(instagram);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(instagram, launcher);
    }
}
