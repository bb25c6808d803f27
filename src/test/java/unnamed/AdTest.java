/*
 * Checks the banner ad end to end in the emulator. The static fields run in order: System.out is
 * captured, the ad server starts and becomes the JVM's HTTP proxy, and only then does the MIDlet
 * start. That order makes every request the app sends and every line it prints visible to the
 * tests. Tests read the printed tracker and failure lines and the menu's private adImage field,
 * and they count lines before a step so they see only what follows it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import standin.AdServer;

/** The banner ad: the touch layout's banner from the ad network stand-in, reached as the HTTP proxy. */
// the refresh test last: it brings the next ad, whose action is not the first ad's SMS
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdTest {
    private static final ByteArrayOutputStream printed = capture();
    private static final HttpServer network = startNetwork();
    /**
     * Reading Emulator.midlet runs Emulator's static start of the MIDlet, after the proxy is set.
     */
    private static final Object started = Emulator.midlet;

    private static ByteArrayOutputStream capture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Auto-flush puts each println into the buffer at once. From here on, the whole JVM's
        // output goes to this buffer.
        System.setOut(new PrintStream(out, true));
        return out;
    }

    private static HttpServer startNetwork() {
        try {
            // Port 0 takes a free port, which the proxy properties then name.
            HttpServer server = AdServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Image awaitBanner(MainCanvas menu) throws Exception {
        // waitUntil gives up after ten seconds without failing, so the value returned may be null.
        Emulator.waitUntil(() -> Emulator.field(menu, "adImage") != null);
        return (Image) Emulator.field(menu, "adImage");
    }

    @Test
    public void anAdEndsInTheBannerAndATapRunsItsAction() throws Exception {
        MainCanvas menu = Emulator.await(MainCanvas.class);
        Image banner = awaitBanner(menu);
        assertNotNull(banner);
        assertEquals(50, banner.getHeight());
        // The test waits for the load tracker line; the impression and view lines must be there by
        // then.
        Emulator.waitUntil(() -> printed.toString().contains("/track/load"));
        assertTrue(printed.toString().contains("tracker called: /track/impression"));
        assertTrue(printed.toString().contains("tracker called: /track/view"));

        Emulator.tap(120, 300);
        assertTrue(printed.toString().contains("SMS to 5550100: STANDIN"));
    }

    private static int count(String text) {
        // With limit -1, split keeps trailing empty pieces, so n matches give n + 1 pieces even at
        // the very end of the output. The argument is a regex, and none of the texts counted here
        // contain metacharacters.
        return printed.toString().split(text, -1).length - 1;
    }

    private static int adsServed() {
        return count("tracker called: /track/impression");
    }

    /** A server on this machine, past the proxy: /moved redirects to the ad API, all else is 404. */
    private static HttpServer startRedirects() throws java.io.IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean moved = exchange.getRequestURI().getPath().equals("/moved");
            exchange.getResponseHeaders().set("Location", "http://ads.standin/delivery/adapi.php");
            // Both answers carry the Location header and no body; only the 307 for /moved makes
            // use of it.
            exchange.sendResponseHeaders(moved ? 307 : 404, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void anAdRequestFailsOnAnErrorStatusAndFollowsARedirect() throws Exception {
        MainCanvas menu = Emulator.await(MainCanvas.class);
        awaitBanner(menu);
        // Clearing the banner lets the later checks see only a new one.
        MainCanvas.setAdImage(menu, null);
        HttpServer redirects = startRedirects();
        // The ad URL is a static shared by all tests, so it is put back in finally.
        String adUrl = AdRequestCanvas.adUrl;
        String local = "http://127.0.0.1:" + redirects.getAddress().getPort();
        try {
            // The count is taken before the request, so a failure line from an earlier test cannot
            // pass the check.
            int failed = count("Vserv failed!");
            AdRequestCanvas.adUrl = local + "/missing?zoneid=none";
            MainCanvas.requestAd(menu);
            Emulator.waitUntil(() -> count("Vserv failed!") > failed);
            assertTrue(count("Vserv failed!") > failed);
            assertNull(Emulator.field(menu, "adImage"));

            AdRequestCanvas.adUrl = local + "/moved?zoneid=none";
            MainCanvas.requestAd(menu);
            assertNotNull(awaitBanner(menu));
        } finally {
            AdRequestCanvas.adUrl = adUrl;
            redirects.stop(0);
        }
    }

    @Test
    public void theBannerRefreshesAgainWhenTheMenuIsShownAfterARefreshWasDue() throws Exception {
        awaitBanner(Emulator.await(MainCanvas.class));
        Emulator.waitUntil(() -> adsServed() > 0);
        // Button 0 starts the game, which hides the menu.
        Emulator.tapMenuButton(0);
        Emulator.await(GameCanvas.class);
        // longer than AdRefresher's 30 s sleep, so that it ends while the menu is hidden
        Thread.sleep(35000);
        int served = adsServed();
        // Showing the menu again must bring a new ad, because the refresh fell due while the menu
        // was hidden.
        Emulator.midlet.showMainScreen();
        Emulator.waitUntil(() -> adsServed() > served);
        assertTrue(adsServed() > served);
    }

    @Test
    public void anEmptyReplyFailsAndShowsNoBanner() throws Exception {
        MainCanvas menu = Emulator.await(MainCanvas.class);
        awaitBanner(menu);
        MainCanvas.setAdImage(menu, null);
        String adUrl = AdRequestCanvas.adUrl;
        AdRequestCanvas.adUrl = "http://ads.standin/empty?zoneid=none";
        MainCanvas.requestAd(menu);
        Emulator.waitUntil(() -> printed.toString().contains("Vserv failed!"));
        // The URL is restored after the wait, so later tests get the usual ad again.
        AdRequestCanvas.adUrl = adUrl;
        assertTrue(printed.toString().contains("Vserv failed!"));
        assertNull(Emulator.field(menu, "adImage"));
    }
}
