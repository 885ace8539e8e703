/*
 * Prints what the saver does with links given on the command line, so a run shows the album as a
 * user would see it after copying those links. It asserts nothing, so it passes whatever the
 * output.
 */
package ig.insta.save;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Switch;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test: the test command does not run it). Robolectric is the host here; this
 * does the host's part and no more: opens MainActivity, creates the ForegroundService it started,
 * copies each link of -Dlinks (comma-separated) as a user copying it in Instagram, waits for the
 * saves and prints the album's folders.
 * Run: mvn -B -q test -Dtest=Start -Dlinks=http://127.0.0.1:PORT/p/NAME/
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume, which is where MainActivity starts the service
        // intent read next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(main).getNextStartedService();
        System.out.println("MainActivity open, saver switch " + (((Switch) main.findViewById(R.id.switch_selecter)).isChecked() ? "on" : "off")
                + ", service started with " + service.getAction());
        Robolectric.buildService(ForegroundService.class, service).create().startCommand(0, 1);

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no property the default "" splits into one empty entry, which isEmpty skips; "a,,b"
        // likewise gives a and b only.
        for (String link : System.getProperty("links", "").split(",")) {
            if (!link.isEmpty()) {
                System.out.println("Copied: " + link);
                // Each call replaces the primary clip, so the service's listener sees every link
                // in turn.
                clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
            }
        }
        // The saves run on their own threads: wait until the folders stop changing.
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InstaSaver");
        File movies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "InstaSaver");
        String last = "";
        // quiet counts polls in a row that found no change. The first poll always counts as a
        // change, because describe never returns "". After the last change, four more unchanged
        // 400 ms polls (1.6 s) end the loop, so the wait is at least 2 s.
        for (int quiet = 0; quiet < 5; quiet++) {
            Thread.sleep(400);
            String now = describe(pictures) + describe(movies);
            if (!now.equals(last)) {
                quiet = 0;
                last = now;
            }
        }
        System.out.print(last);
    }

    /**
     * The text gives the folder path, then one line per file with its size. A missing folder gives
     * only the header, because listFiles returns null for it.
     */
    private static String describe(File folder) {
        StringBuilder text = new StringBuilder(folder + ":\n");
        File[] files = folder.listFiles();
        if (files != null) {
            // Sorting fixes the order, so two polls of the same files give equal text and the
            // quiet count is not reset.
            Arrays.sort(files);
            for (File file : files) {
                text.append("  ").append(file.getName()).append(" (").append(file.length()).append(" bytes)\n");
            }
        }
        return text.toString();
    }
}
