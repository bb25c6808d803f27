package unnamed;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** Job 18: with a Vietnamese locale the first pass shows the built-in promo banner. */
public class PromoTest {
    private static final List<String> requested = new Vector<String>();
    private static final Object started = startInVietnamese();

    private static Object startInVietnamese() {
        System.setProperty("microedition.locale", "vi-VN");
        // MicroEmulator answers platformRequest with a message that names the URL.
        Message.addListener((level, title, text, thrown) -> requested.add(text));
        return Emulator.midlet;
    }

    @Test
    public void firstPassShowsThePromoBannerAndATapOpensThePromoPage() throws Exception {
        MainCanvas menu = Emulator.await(MainCanvas.class);
        for (int i = 0; i < 200 && MainCanvas.getAdCount(menu) != 0; i++) {
            Thread.sleep(50);
        }
        assertSame(ImageAssets.banner, Emulator.field(menu, "adImage"));
        Emulator.tap(120, 300);
        for (int i = 0; i < 200 && requested.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(requested.toString().contains("http://m.facebook.com/NokiaAsha.Vn"));
    }
}
