package unnamed;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import com.bridero._2048puzzle.Midlet;

/**
 * Starts the MIDlet once per test JVM in headless MicroEmulator, as the README's start does, sends
 * input through the emulator's event queue and reads screens' private state.
 */
final class Emulator {
    static Midlet midlet;
    /** The URLs the MIDlet asked the device to open: MicroEmulator answers with a message. */
    static final List<String> requested = new Vector<String>();

    static {
        Message.addListener((level, title, text, thrown) -> requested.add(text));
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--propertiesjad", "2048puzzle.jad",
                "--appclassloader", "system", "com.bridero._2048puzzle.Midlet"});
        midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        try {
            await(MainCanvas.class);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the display shows a screen of the given type and returns it. */
    static <T> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable current = Display.getDisplay(midlet).getCurrent();
            if (type.isInstance(current)) {
                return type.cast(current);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not shown: " + type.getSimpleName() + ", shown: " + Display.getDisplay(midlet).getCurrent());
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to ten seconds for the condition. */
    static void waitUntil(Condition condition) throws Exception {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
    }

    /** Waits until the events and repaints queued so far have run. */
    static void sync() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(midlet).callSerially(done::countDown);
            done.await(10, TimeUnit.SECONDS);
        }
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void key(int keyCode) throws InterruptedException {
        access().keyPressed(keyCode);
        sync();
    }

    static void tap(int x, int y) throws InterruptedException {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
        sync();
    }

    static void swipe(int fromX, int fromY, int toX, int toY) throws InterruptedException {
        access().pointerPressed(fromX, fromY);
        access().pointerReleased(toX, toY);
        sync();
    }

    /** Goes back to the main menu and taps its button of the given index (Play Now is 0). */
    static MainCanvas tapMenuButton(int index) throws Exception {
        midlet.showMainScreen();
        sync();
        MainCanvas menu = await(MainCanvas.class);
        Button button = ((Button[]) field(menu, "buttons"))[index];
        tap(button.getLeft() + 10, button.getTop() + 10);
        return menu;
    }

    /** Runs a screen's command, as the phone's soft key does. */
    static void command(Displayable screen, String commandField) throws Exception {
        access().commandAction((Command) field(screen, commandField), screen);
        sync();
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
