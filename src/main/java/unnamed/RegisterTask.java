package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

/**
 * Runs on its own thread. It shows a "Registering..." alert, calls signUp on the form's client,
 * and on success stores the returned username in LoginForm.savedUsername and shows a new
 * LoginForm. A CloudException brings back the form with an error alert. An unsuccessful result
 * without an exception only prints to standard output, leaving the registering alert on screen.
 */
final class RegisterTask implements Runnable {

    private RegisterForm form;
    private final String username;
    private final String password;
    private final String email;

    RegisterTask(RegisterForm form, String username, String password, String email) {

        this.form = form;
        this.username = username;
        this.password = password;
        this.email = email;
    }

    public void run() {
        try {
            // The alert is stored on the form, so this field is replaced again if the error path
            // runs.
            RegisterForm.setAlert(this.form, new Alert("Registering...", "", null, AlertType.INFO));
            RegisterForm.getAlert(this.form).setTimeout(Alert.FOREVER);
            RegisterForm.getMidlet(this.form).showScreen(RegisterForm.getAlert(this.form));
            // The Refresh command and its listener are attached after the alert is already shown.
            RegisterForm.getAlert(this.form).addCommand(new Command("Refresh", Command.OK, 0));
            RegisterForm.getAlert(this.form).setCommandListener(new RegisterRefreshListener(this));

            AppUser appUser = RegisterForm.getRequest(this.form).signUp(username, password, email);

            if (appUser.isSuccess()) {
                System.out.println("userName is " + appUser.getUserName());
                System.out.println("emailId is " + appUser.getEmail());

                LoginForm.savedUsername = appUser.getUserName();
                RegisterForm.getMidlet(this.form).showScreen(new LoginForm(RegisterForm.getMidlet(this.form)));
            } else
                System.out.println("error!");

        } catch (CloudException e) {
            // Affiche l'erreur
            RegisterForm.getMidlet(this.form).showScreen(this.form);
            // The form is shown first so the error alert returns to it when dismissed; the message
            // is built with the username substituted.
            RegisterForm.setAlert(this.form, new Alert("Error", RegisterForm.errorMessage(e.getErrorCode(), username), null, AlertType.ERROR));
            RegisterForm.getAlert(this.form).setTimeout(Alert.FOREVER);
            RegisterForm.getMidlet(this.form).showScreen(RegisterForm.getAlert(this.form));
        }
    }
}
