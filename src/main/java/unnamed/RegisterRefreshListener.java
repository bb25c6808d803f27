package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Receives the Refresh command on the registering alert and only prints "refresh" to standard
 * output; the task given to the constructor is not kept.
 */
final class RegisterRefreshListener implements CommandListener {
    RegisterRefreshListener(RegisterTask registerTask) {
    }

    public void commandAction(Command command, Displayable displayable) {
        System.out.println("refresh");
    }
}
