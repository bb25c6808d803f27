/*
 * Performs a password reset off the UI thread. It first shows a "Resetting..." alert with a
 * Refresh command, then calls resetPassword on the form's client. On success it returns to the
 * form and shows a "Done" alert together with a new LoginForm. A CloudException returns to the
 * form and shows an error alert whose text RegisterForm.errorMessage builds from the error code
 * and username.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

final class PasswordResetTask implements Runnable {
    private ForgotPasswordForm form;
    private final String username;

    PasswordResetTask(final ForgotPasswordForm form, String username) {
        this.form = form;

        this.username = username;
    }

    public final void run() {
        // Show loading alert with refresh
        try {
            ForgotPasswordForm.setAlert(form, new Alert("Resetting...", "", null, AlertType.INFO));
            ForgotPasswordForm.getAlert(form).setTimeout(Alert.FOREVER);
            // The alert is shown before its command and listener are added, so it is already on
            // screen while the request is sent.
            ForgotPasswordForm.getMidlet(form).showScreen(ForgotPasswordForm.getAlert(form));
            ForgotPasswordForm.getAlert(form).addCommand(new Command("Refresh", Command.OK, 0));
            ForgotPasswordForm.getAlert(form).setCommandListener(new ResetRefreshListener(this));

            // Send reset password request
            ValueHolder info = ForgotPasswordForm.getApi(form).resetPassword(username);
            // A failure only logs "error", so the "Resetting..." alert stays up with no
            // timeout.
            if (info.isSuccess()) { // if password reset email is sent

                // The form is shown first, then showAlert gets the success alert and a fresh
                // LoginForm to go with it.
                ForgotPasswordForm.getMidlet(form).showScreen(form);
                ForgotPasswordForm.setAlert(form, new Alert("Done", "Your password has been reset. Please check email inbox!", null, AlertType.INFO));
                ForgotPasswordForm.getAlert(form).setTimeout(Alert.FOREVER);
                ForgotPasswordForm.getMidlet(form).showAlert(ForgotPasswordForm.getAlert(form), new LoginForm(ForgotPasswordForm.getMidlet(form)));
            } else {
                System.out.println("error");
            }
        } catch (CloudException e) {
            // Returning to the form first puts the error alert over the form instead of over the
            // progress alert.
            ForgotPasswordForm.getMidlet(form).showScreen(form);
            ForgotPasswordForm.setAlert(form, new Alert("Error", RegisterForm.errorMessage(e.getErrorCode(), username), null, AlertType.ERROR));
            ForgotPasswordForm.getAlert(form).setTimeout(Alert.FOREVER);
            ForgotPasswordForm.getMidlet(form).showScreen(ForgotPasswordForm.getAlert(form));
        }
    }
}
