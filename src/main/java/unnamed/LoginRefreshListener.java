/*
 * Command listener that LoginTask attaches to its "Logging..." alert; any command only prints
 * "refresh".
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class LoginRefreshListener implements CommandListener {
    LoginRefreshListener(final LoginTask task) {
    }

    public final void commandAction(Command c, Displayable s) {
        System.out.println("refresh");
    }
}
