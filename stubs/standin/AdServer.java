// Stand-in for the ad network that AdLoader posts to: an HTTP server on 127.0.0.1 that the
// emulator's http:// traffic reaches as its proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so the ad
// URL in AdRequestCanvas stays as it is. Each ad request gets an image ad in AdLoader's line format
// whose action turns in order among an SMS, a call and a web page; the image is the blank banner
// placeholder and the tracker calls are printed.
// Usage: java standin.AdServer PORT
package standin;

import java.io.IOException;
import java.io.OutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AdServer {
    private static final String HOST = "http://ads.standin/";
    private static final String[] ACTIONS = {"sms:5550100?body=STANDIN", "tel:5550100", HOST + "offer"};

    private int served;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Starts the server; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        final AdServer network = new AdServer();
        return CloudServer.serve(port, exchange -> network.handle(exchange), "ad");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply = new byte[0];
        // An ad request anywhere but the ad API gets an empty reply: no ad.
        if (exchange.getRequestMethod().equals("POST") && path.endsWith("adapi.php")) {
            // Lines: type, image URL, action, -, text, -, -, impression tracker, click trackers.
            String action = ACTIONS[served++ % ACTIONS.length];
            reply = ("image\n" + HOST + "banner.png\n" + action + "\n\nStand-in ad\n\n\n" + HOST + "track/impression\n"
                    + HOST + "track/view," + HOST + "track/load\n").getBytes("UTF-8");
        } else if (path.endsWith("banner.png")) {
            reply = CloudServer.read(AdServer.class.getResourceAsStream("/banner_240x50.png"));
        } else if (path.startsWith("/track/")) {
            System.out.println("tracker called: " + path);
        }
        exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }
}
