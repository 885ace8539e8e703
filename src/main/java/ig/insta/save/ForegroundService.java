/*
 * Listens to the system clipboard only while it is set up. The first start command posts the
 * ongoing notification, registers the stop receiver and adds the clip listener, and onDestroy
 * undoes the last two when listening is set. Each clip that matches POST_LINK spawns a thread
 * running save. save downloads the page, picks the media address through meta and streams that
 * media into the public album folder.
 */
package ig.insta.save;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs in the foreground while the main screen's switch is on. Each post link the user copies (an
 * http(s) link whose path holds /p/, /reel/ or /tv/) is fetched on a background thread, and the
 * media that the page's og:video, else og:image, meta tag names is saved into the album as
 * Movies/InstaSaver/CODE.mp4 or Pictures/InstaSaver/CODE.jpg, CODE being the link's segment after
 * /p/, /reel/ or /tv/. The stop broadcast ends the service.
 */
public class ForegroundService extends Service {

    /**
     * onStartCommand sets up only when the service intent carries the start action. The stop
     * action arrives as a broadcast, which only stopReceiver handles.
     */
    public static final String STARTFOREGROUND_ACTION = "com.fashionart.foregroundservice.action.startforeground";
    public static final String STOPFOREGROUND_ACTION = "com.fashionart.foregroundservice.action.stopforeground";

    /**
     * Group 1 is the segment after p/, reel/ or tv/, cut at a slash, query, fragment or space. The
     * optional prefix is greedy, so the last such marker wins. For a path of /user/reel/AbC12/?x=1
     * the match ends after AbC12, and group 1 is AbC12.
     */
    private static final Pattern POST_LINK = Pattern.compile("^https?://[^/\\s]+/(?:\\S*/)?(?:p|reel|tv)/([^/?#\\s]+)");

    /**
     * Assigned only on the first set-up start. onDestroy uses it only when listening is true.
     */
    ClipboardManager clipboard;
    /**
     * Stops a second set-up, since every start with the start action reaches onStartCommand. It
     * also tells onDestroy whether anything was registered.
     */
    boolean listening;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes the notification first. stopSelf then leads to onDestroy, which drops the
            // clip listener and this receiver.
            stopForeground(true);
            stopSelf();
        }
    };

    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboard.getPrimaryClip();
            // A clip with no items or no text becomes an empty string, which never matches, so
            // copies that are not text are ignored.
            CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
            final Matcher link = POST_LINK.matcher(text == null ? "" : text.toString().trim());
            // find works after trim, so spaces around a copied link still match; the pattern is
            // anchored, so text before the link does not.
            if (link.find()) {
                // The page and media are fetched off the main thread, where the clipboard callback
                // arrives and network access is not allowed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // group() is only the matched prefix that ends at the code, so a query or
                        // anything after the code is never fetched.
                        save(link.group(), link.group(1));
                    }
                }).start();
            }
        }
    };

    /** MainActivity starts the service on every create; only the first start sets it up. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action leaves the service as it is, and so does a repeated
        // start.
        if (intent != null && STARTFOREGROUND_ACTION.equals(intent.getAction()) && !listening) {
            listening = true;
            startForeground(1, new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.saving))
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setOngoing(true)
                    .build());
            registerReceiver(stopReceiver, new IntentFilter(STOPFOREGROUND_ACTION));
            clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.addPrimaryClipChangedListener(clipListener);
        }
        // START_STICKY asks the system to recreate the service after it is killed; such a restart
        // brings a null intent.
        return START_STICKY;
    }

    /**
     * Saves the media of the post page at link as code. A page with neither tag, or a fetch that
     * fails, saves nothing.
     */
    static void save(String link, String code) {
        File target = null;
        try {
            // The \A delimiter makes the whole stream a single token, so next returns the entire
            // page. An empty stream has no token, so page becomes the empty string.
            Scanner scanner = new Scanner(new URL(link).openStream(), "UTF-8").useDelimiter("\\A");
            String page = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            // The video tag is tried first, so a page with both tags saves the video under an .mp4
            // name.
            String folder = Environment.DIRECTORY_MOVIES;
            String media = meta(page, "og:video");
            if (media == null) {
                folder = Environment.DIRECTORY_PICTURES;
                media = meta(page, "og:image");
            }
            if (media == null) {
                return;
            }
            // If the folder cannot be made, the FileOutputStream below throws and the failure is
            // logged.
            File dir = new File(Environment.getExternalStoragePublicDirectory(folder) + "/InstaSaver");
            dir.mkdirs();
            // The content value is resolved against the page link, so a relative address also
            // works. It is opened before target is set, so a failure here leaves no file to
            // delete.
            InputStream in = new URL(new URL(link), media).openStream();
            // Saving the same code again overwrites the earlier file rather than adding another.
            target = new File(dir, code + (folder.equals(Environment.DIRECTORY_MOVIES) ? ".mp4" : ".jpg"));
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                // Copies 8 KB at a time until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            // Any failure ends here, whether network, parsing or storage. It is logged with the
            // link, and a file already created is deleted so no partial media stays in the album.
            Log.e("ForegroundService", "Not saved: " + link, e);
            if (target != null) {
                target.delete();
            }
        }
    }

    /** The content of the page's meta tag of that property, or null. */
    static String meta(String page, String property) {
        // The tag must name property before content, both in double quotes; a tag written in the
        // other order is not found.
        Matcher tag = Pattern.compile("<meta[^>]*property=\"" + property + "\"[^>]*content=\"([^\"]*)\"").matcher(page);
        // Only the first matching tag counts, and only &amp; is turned back: a content of
        // a=1&amp;b=2 becomes a=1&b=2.
        return tag.find() ? tag.group(1).replace("&amp;", "&") : null;
    }

    @Override
    public void onDestroy() {
        // Without the flag nothing was registered, and unregistering a receiver that was never
        // added throws.
        if (listening) {
            unregisterReceiver(stopReceiver);
            clipboard.removePrimaryClipChangedListener(clipListener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so no binder is offered.
        return null;
    }
}
