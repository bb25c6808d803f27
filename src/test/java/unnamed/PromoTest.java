package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The promo banner: with a Vietnamese locale the first pass, and a later one that draws 3, show the built-in promo banner. */
public class PromoTest {
    private static final Object started = startInVietnamese();

    private static Object startInVietnamese() {
        System.setProperty("microedition.locale", "vi-VN");
        return Emulator.midlet;
    }

    @Test
    public void promoPassesShowTheBuiltInBannerAndATapOpensThePromoPage() throws Exception {
        MainCanvas menu = Emulator.await(MainCanvas.class);
        Emulator.waitUntil(() -> MainCanvas.getAdCount(menu) == 0);
        assertSame(ImageAssets.banner, Emulator.field(menu, "adImage"));
        Emulator.tap(120, 300);
        Emulator.waitUntil(() -> !Emulator.requested.isEmpty());
        assertTrue(Emulator.requested.toString().contains("http://m.facebook.com/NokiaAsha.Vn"));

        // a later pass that draws 3 keeps the built-in banner, as AdRefresher sets it
        MainCanvas.setAdCount(menu, 3);
        Emulator.requested.clear();
        Emulator.tap(120, 300);
        Emulator.waitUntil(() -> !Emulator.requested.isEmpty());
        assertTrue(Emulator.requested.toString().contains("http://m.facebook.com/NokiaAsha.Vn"));
    }
}
