/*
 * Command listener for PasswordResetTask's "Resetting..." alert; any command only prints "refresh"
 * to standard output.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ResetRefreshListener implements CommandListener {
    ResetRefreshListener(final PasswordResetTask task) {
    }

    public final void commandAction(Command c, Displayable s) {
        System.out.println("refresh");
    }
}
