/*
 * Runs ForegroundService under Robolectric against a local HTTP server that serves post pages for
 * a photo and a clip written into a temporary folder. Each test copies text to the clipboard and
 * checks which files appear in the album folders. setUp opens MainActivity, which queues the
 * service intent, and saver() must then run before any copy so that a service is listening. The
 * saves finish on other threads, so checks wait for files instead of reading them at once.
 */
package ig.insta.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.Switch;

import com.sun.net.httpserver.HttpServer;

import instagram.InstagramServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SaverTest {

    /**
     * A fresh folder for each test, deleted afterwards; its files become the posts the server
     * offers.
     */
    @Rule
    public TemporaryFolder posts = new TemporaryFolder();

    private HttpServer instagram;
    /**
     * The sizes differ so that a photo saved as the clip, or the reverse, fails the length wait in
     * assertSaved as well as the byte comparison.
     */
    private byte[] photo = new byte[5000];
    private byte[] video = new byte[70000];
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Random content for each test, so a file left by an earlier test cannot match by chance.
        new Random().nextBytes(photo);
        new Random().nextBytes(video);
        Files.write(new File(posts.getRoot(), "photo1.jpg").toPath(), photo);
        Files.write(new File(posts.getRoot(), "clip1.mp4").toPath(), video);
        // Port 0 takes a free port; post() reads the real one back from getAddress.
        instagram = InstagramServer.start(posts.getRoot(), 0);
        main = Steps.main();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops at once, without waiting for open exchanges; each test starts its own
        // server.
        instagram.stop(0);
    }

    /** Creates the service from the intent MainActivity started, as Android would. */
    private ServiceController<ForegroundService> saver() {
        // getNextStartedService takes the intent off the queue, so this is called at most once per
        // test; startCommand passes flags 0 and start id 1.
        return Robolectric.buildService(ForegroundService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
    }

    private void copy(String text) {
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("copied", text));
    }

    private String post(String name) {
        return "http://127.0.0.1:" + instagram.getAddress().getPort() + "/p/" + name + "/";
    }

    private static File saved(String type, String name) {
        // For example, DIRECTORY_PICTURES and photo1.jpg give the Pictures folder followed by
        // /InstaSaver/photo1.jpg.
        return new File(Environment.getExternalStoragePublicDirectory(type) + "/InstaSaver/" + name);
    }

    /** Waits up to ten seconds for the file to hold the bytes. */
    private static void assertSaved(byte[] bytes, File file) throws Exception {
        // The loop makes 100 tries of 100 ms, about ten seconds, and ends early once the length
        // matches; after a timeout the read or the comparison below fails the test.
        for (int i = 0; i < 100 && !(file.length() == bytes.length); i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void copiedPostLinksAreSavedIntoTheAlbum() throws Exception {
        saver();
        copy(post("photo1"));
        copy(post("clip1"));
        assertSaved(photo, saved(Environment.DIRECTORY_PICTURES, "photo1.jpg"));
        assertSaved(video, saved(Environment.DIRECTORY_MOVIES, "clip1.mp4"));
    }

    @Test
    public void textThatIsNoPostLinkSavesNothing() throws Exception {
        saver();
        copy("hello");
        // A post link with other text before it is not a bare link, so it must not be saved.
        copy("look at " + post("photo1"));
        copy(post("clip1"));
        // The clip was copied last, so once it is saved the earlier copies have had their turn;
        // the extra 300 ms covers a slower photo save.
        assertSaved(video, saved(Environment.DIRECTORY_MOVIES, "clip1.mp4"));
        Thread.sleep(300);
        assertFalse(saved(Environment.DIRECTORY_PICTURES, "photo1.jpg").exists());
    }

    @Test
    public void switchingOffEndsTheSaver() throws Exception {
        ServiceController<ForegroundService> saver = saver();
        ((Switch) main.findViewById(R.id.switch_selecter)).setChecked(false);
        // Runs the work that the switch change posted to the main thread, which is where the
        // service is told to stop.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(saver.get()).isStoppedBySelf());
        assertTrue(shadowOf(saver.get()).isForegroundStopped());

        // After destroy, a copied link must not lead to a save; 500 ms gives a clipboard listener
        // that was left behind time to act.
        saver.destroy();
        copy(post("photo1"));
        Thread.sleep(500);
        assertFalse(saved(Environment.DIRECTORY_PICTURES, "photo1.jpg").exists());
    }
}
