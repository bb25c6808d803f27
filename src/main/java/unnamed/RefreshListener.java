/*
 * Command listener for the password-change progress alert; it keeps no reference to the form and
 * only prints "refresh" when any command fires.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class RefreshListener implements CommandListener {
    RefreshListener(AccountForm form) {}

    public final void commandAction(Command cmd, Displayable d) {
        System.out.println("refresh");
    }
}
