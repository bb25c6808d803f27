package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.AdServer;

/** Job 17: the touch layout's banner from the ad network stand-in, reached as the HTTP proxy. */
public class AdTest {
    private static final ByteArrayOutputStream printed = capture();
    private static final HttpServer network = startNetwork();
    private static final Object started = Emulator.midlet;

    private static ByteArrayOutputStream capture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        return out;
    }

    private static HttpServer startNetwork() {
        try {
            HttpServer server = AdServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Image awaitBanner(MainCanvas menu) throws Exception {
        Emulator.waitUntil(() -> Emulator.field(menu, "adImage") != null);
        return (Image) Emulator.field(menu, "adImage");
    }

    @Test
    public void anAdEndsInTheBannerAndATapRunsItsAction() throws Exception {
        MainCanvas menu = Emulator.await(MainCanvas.class);
        Image banner = awaitBanner(menu);
        assertNotNull(banner);
        assertEquals(50, banner.getHeight());
        Emulator.waitUntil(() -> printed.toString().contains("/track/load"));
        assertTrue(printed.toString().contains("tracker called: /track/impression"));
        assertTrue(printed.toString().contains("tracker called: /track/view"));

        Emulator.tap(120, 300);
        assertTrue(printed.toString().contains("SMS to 5550100: STANDIN"));
    }

    @Test
    public void anEmptyReplyFailsAndShowsNoBanner() throws Exception {
        MainCanvas menu = Emulator.await(MainCanvas.class);
        awaitBanner(menu);
        MainCanvas.setAdImage(menu, null);
        AdRequestCanvas.adUrl = "http://ads.standin/empty?zoneid=none";
        MainCanvas.requestAd(menu);
        Emulator.waitUntil(() -> printed.toString().contains("Vserv failed!"));
        assertTrue(printed.toString().contains("Vserv failed!"));
        assertNull(Emulator.field(menu, "adImage"));
    }
}
