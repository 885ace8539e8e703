// Stand-in for Instagram's post pages, which can't be had here (see README). For each file
// NAME.EXT (jpg, png or mp4) of the folder it is given, it serves /p/NAME/, a page whose og:image
// (photo) or og:video (video) meta content is the absolute URL of /media/NAME.EXT on the host and
// port it was asked on, and that file's bytes at /media/NAME.EXT; anything else is 404.
// Start: java stubs/server/instagram/InstagramServer.java DIR PORT (port 0 takes a free one).
package instagram;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstagramServer {

    private static final Pattern POST = Pattern.compile("/p/([^/]+)/?");
    private static final Pattern MEDIA = Pattern.compile("/media/([^/]+\\.(jpg|png|mp4))");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving posts of " + args[0] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/p/NAME/");
    }

    /** Starts serving dir on the loopback address; the caller stops the returned server. */
    public static HttpServer start(File dir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Matcher post = POST.matcher(path);
            Matcher media = MEDIA.matcher(path);
            byte[] body = null;
            String type = "text/html; charset=utf-8";
            if (post.matches()) {
                for (String ext : new String[]{"jpg", "png", "mp4"}) {
                    if (new File(dir, post.group(1) + "." + ext).isFile()) {
                        // Media are served from this same host under /media/, whereas Instagram
                        // serves post media from separate content hosts.
                        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/" + post.group(1) + "." + ext;
                        String property = ext.equals("mp4") ? "og:video" : "og:image";
                        // The page holds only this one meta tag, whereas Instagram's real post
                        // pages carry full markup and scripts.
                        body = ("<html><head><meta property=\"" + property + "\" content=\"" + url + "\" /></head><body></body></html>").getBytes("UTF-8");
                    }
                }
            } else if (media.matches() && new File(dir, media.group(1)).isFile()) {
                body = Files.readAllBytes(new File(dir, media.group(1)).toPath());
                type = media.group(2).equals("mp4") ? "video/mp4" : "image/" + media.group(2).replace("jpg", "jpeg");
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
