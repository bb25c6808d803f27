package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Start and exit: the start shows the main menu in the saved style; Exit ends the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LifecycleTest {
    private static final Object started = Emulator.midlet;

    @Test
    public void test1StartShowsTheMainMenuInTheSavedStyle() throws Exception {
        Emulator.await(MainCanvas.class);
        assertEquals(0xF7F7EF, Theme.backgroundColor);
        // The next start reads the style that was saved.
        Settings.setSetting("rs_setting_style", "Night");
        Emulator.midlet.constructorMainApp();
        Emulator.midlet.showMainScreen();
        Emulator.sync();
        Emulator.await(MainCanvas.class);
        assertEquals(0x312419, Theme.backgroundColor);
    }

    @Test
    public void test2ExitEndsTheMidlet() throws Exception {
        MainCanvas menu = Emulator.await(MainCanvas.class);
        // The command runs at once; the ended MIDlet has no display left to wait on.
        Emulator.access().commandAction((Command) Emulator.field(menu, "EXIT_COMMAND"), menu);
        assertNotSame(Emulator.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
